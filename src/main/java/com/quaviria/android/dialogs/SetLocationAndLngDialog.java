/*
 * Lets the user pick a country, a US state and a language with three NumberPickers inside an
 * AlertDialog, then reports the choice. Optional arguments carry the current values: they
 * preselect the pickers and are compared on Set to produce the changed flag. Picking a country
 * shows the state picker only for the United States, and limits the language picker to its first
 * entry for the United States, the United Kingdom and Canada. Set calls onSet; the Cancel button
 * and the back key call onCancel.
 */
package com.quaviria.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quaviria.android.R;

import java.util.Arrays;

import net.simonvt.widget.NumberPicker;

public class SetLocationAndLngDialog extends BaseDialog implements NumberPicker.OnValueChangeListener {

    /**
     * Fallback indexes used when no stored value matches. Each is 0, the first entry of its array.
     */
    private static final int DEFAULT_COUNTRY_POS = 0;
    private static final int DEFAULT_STATE_POS = 0;
    private static final int DEFAULT_LANGUAGE_POS = 0;
    private static final String COUNTRY_TAG = "country";
    private static final String STATE_TAG = "state";
    private static final String LANGUAGE_TAG = "language";

    /**
     * onSet receives an empty state whenever the chosen country is not the United States.
     */
    public interface ISetLocationAndLngDialogListener {
        void onSet(boolean userSelectionChanged, String newCountry, String newState, String newLanguage);
        void onCancel();
    }

    private ISetLocationAndLngDialogListener mListener;
    private NumberPicker mCountryPicker;
    private NumberPicker mStatePicker;
    private NumberPicker mLangPicker;
    private String[] mCountryValues;
    private String[] mUSAStateValues;
    private String mUserCountry;
    private String mUserState;
    private String mUserLanguage;
    private String[] mLangValues;

    /**
     * Without arguments the stored values stay null. Every comparison in onSet then differs, so
     * the changed flag is always true.
     */
    public static SetLocationAndLngDialog getInstance(ISetLocationAndLngDialogListener listener) {
        SetLocationAndLngDialog dialog = new SetLocationAndLngDialog();
        dialog.mListener = listener;
        return dialog;
    }

    public static SetLocationAndLngDialog getInstance(ISetLocationAndLngDialogListener listener,
                                                      String country, String state, String language) {
        SetLocationAndLngDialog dialog = new SetLocationAndLngDialog();
        dialog.mListener = listener;
        dialog.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString(COUNTRY_TAG, country);
        bundle.putString(STATE_TAG, state);
        bundle.putString(LANGUAGE_TAG, language);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_set_loc_and_lng_title))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.dialog_set_loc_and_lng_set),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onSet();
            }
        })
        .setNegativeButton(getString(R.string.dialog_set_loc_and_lng_cancel),
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onCancel();
            }
        });

        // Inflated with no parent, because builder.setView hosts it inside the AlertDialog.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_location_and_lng, null);
        mCountryPicker = (NumberPicker) v.findViewById(R.id.dialog_set_loc_and_lng_country_picker);
        // Only the country picker gets a listener. The state and language pickers change nothing
        // else when they move.
        mCountryPicker.setOnValueChangedListener(this);
        mStatePicker = (NumberPicker) v.findViewById(R.id.dialog_set_loc_and_lng_state_picker);
        mLangPicker = (NumberPicker) v.findViewById(R.id.dialog_set_loc_and_lng_language_picker);

        // The arrays must be loaded before initPickers, which indexes into them.
        mCountryValues = getResources().getStringArray(R.array.loction_countries_arr);
        mUSAStateValues = getResources().getStringArray(R.array.loction_usa_states_arr);
        mLangValues = getResources().getStringArray(R.array.loction_languages_arr);

        // the single-argument factory sets no arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserCountry = bundle.getString(COUNTRY_TAG);
            mUserState = bundle.getString(STATE_TAG);
            mUserLanguage = bundle.getString(LANGUAGE_TAG);
        }

        // initPickers uses both the arrays and the stored user values read above.
        initPickers();

        builder.setView(v);
        builder.setInverseBackgroundForced(true);
        Dialog dialog = builder.create();

        // On back-key release the dialog calls onCancel and then dismisses. It returns true for
        // every key, so no key event reaches the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onCancel();
                    dismiss();
                }
                return true;
            }
        });
        return dialog;
    }

    /**
     * Reads each picker's current index and maps it to its string array.
     */
    public void onSet() {
        if (mListener != null) {
            String countryName = mCountryValues[mCountryPicker.getValue()];
            // The state counts only for the United States; for any other country it is sent as "".
            String stateName = "";

            if (countryName.equals(getString(R.string.location_united_states))) {
                stateName = mUSAStateValues[mStatePicker.getValue()];
            }

            // When the language range is cut to 0, the picker only offers index 0, so the first
            // language is sent.
            String languageName = mLangValues[mLangPicker.getValue()];

            // For example, arguments of country C, state "" and language L with nothing moved give
            // false. A null stored state gives true, because "".equals(null) is false.
            boolean changed = !countryName.equals(mUserCountry) || !stateName.equals(mUserState) ||
                    !languageName.equals(mUserLanguage);

            mListener.onSet(changed, countryName, stateName, languageName);
        }
    }

    public void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
        case R.id.dialog_set_loc_and_lng_country_picker:
            // Bounds check before the new index is used to read the country array.
            if (newVal < mCountryValues.length) {
                updateStatePicker(mCountryValues[newVal]);
                updateLanguagePicker(mCountryValues[newVal]);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Order matters. updateLanguagePicker runs last, because setting the language picker's full
     * range above would undo the limit it applies for certain countries.
     */
    private void initPickers() {

        int defaultCountry = getPosition(mCountryValues, mUserCountry, DEFAULT_COUNTRY_POS);

        if (mCountryValues.length > 0) {
            mCountryPicker.setMinValue(0);
            mCountryPicker.setMaxValue(mCountryValues.length - 1);
            mCountryPicker.setWrapSelectorWheel(false);
            mCountryPicker.setDisplayedValues(mCountryValues);
            mCountryPicker.setValue(defaultCountry);
        }

        // Sets the state picker's visibility from the preselected country before that picker's
        // values are filled in.
        updateStatePicker(mCountryValues[defaultCountry]);

        int defaultState = getPosition(mUSAStateValues, mUserState, DEFAULT_STATE_POS);

        if (mUSAStateValues.length > 0) {
            mStatePicker.setMinValue(0);
            mStatePicker.setMaxValue(mUSAStateValues.length - 1);
            mStatePicker.setWrapSelectorWheel(false);
            mStatePicker.setDisplayedValues(mUSAStateValues);
            mStatePicker.setValue(defaultState);
        }

        int defaultLanguage = getPosition(mLangValues, mUserLanguage, DEFAULT_LANGUAGE_POS);

        if (mLangValues.length > 0) {
            mLangPicker.setMinValue(0);
            mLangPicker.setMaxValue(mLangValues.length - 1);
            mLangPicker.setWrapSelectorWheel(false);
            mLangPicker.setDisplayedValues(mLangValues);
            mLangPicker.setValue(defaultLanguage);
        }

        // Must follow the setMaxValue above. Otherwise the full language range would overwrite the
        // limit for the United States, the United Kingdom and Canada.
        updateLanguagePicker(mCountryValues[defaultCountry]);
    }

    private void updateStatePicker(String country) {
        if (country.equals(getString(R.string.location_united_states)) && mUSAStateValues.length > 0) {
            mStatePicker.setVisibility(View.VISIBLE);
        } else {
            mStatePicker.setVisibility(View.GONE);
        }
    }

    /**
     * For the United States, the United Kingdom or Canada, only index 0 of the language array can
     * be chosen. Any other country restores the full range.
     */
    private void updateLanguagePicker(String country) {
        if (country.equals(getString(R.string.location_united_states)) || country.equals(getString(R.string.location_united_kingdom)) ||
                country.equals(getString(R.string.location_canada))) {
            mLangPicker.setMaxValue(0);
        } else {
            mLangPicker.setMaxValue(mLangValues.length - 1);
        }
    }

    /**
     * Returns the index of value in the array, or defaultPos if the value is null, empty or not
     * found. A match at index 0 also falls to defaultPos, which is 0 for every caller here. For
     * example, a value at index 3 gives 3, and a missing value gives 0.
     */
    private int getPosition(String[] array, String value, int defaultPos) {
        int position;

        if (!TextUtils.isEmpty(value)) {
            position = Arrays.asList(array).indexOf(value);
            if (position > 0) {
                return position;
            }
        }

        return defaultPos;
    }
}
