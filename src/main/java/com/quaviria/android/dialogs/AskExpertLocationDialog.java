/*
 * Lets the user pick a location and language by opening SetLocationAndLngDialog as a nested
 * dialog. The chosen country, state and language go to the listener, and then this dialog closes.
 * The close button dismisses without calling the listener.
 */
package com.quaviria.android.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;

public class AskExpertLocationDialog extends BaseDialog {
    public interface IAskExpertLocationDialogListener {
        void handleLocationSet(String selectedCountry, String selectedState, String selectedLanguage);
    }
    private IAskExpertLocationDialogListener mListener;

    public static AskExpertLocationDialog getInstance(IAskExpertLocationDialogListener listener) {
        AskExpertLocationDialog dialog = new AskExpertLocationDialog();
        // The listener is set only here and is not kept in the arguments.
        dialog.mListener = listener;
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return dialog;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_ask_location, container);
		v.findViewById(R.id.dialog_ask_location_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss();
			}
		});
		v.findViewById(R.id.dialog_ask_location_btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetLocAndLngClicked();
            }
        });
		return v;
	}

    private void onSetLocAndLngClicked(){
        // The changed flag is ignored, so the values are forwarded even when nothing changed.
        // mListener has no null check here, so the dialog must be built through getInstance with a
        // non-null listener.
        DialogFragment setloc = SetLocationAndLngDialog.getInstance(new SetLocationAndLngDialog.ISetLocationAndLngDialogListener() {
            @Override
            public void onSet(boolean changed, String country, String state,String language) {
                mListener.handleLocationSet(country, state,language);
                dismiss();
            }

            // Cancelling the nested dialog leaves this dialog open.
            @Override
            public void onCancel() {
                //do nothing
            }
        });
        // Uses the child fragment manager, so the nested dialog is owned by this fragment.
        setloc.show(getChildFragmentManager(),"setLocationAndLanguage");
    }
}
