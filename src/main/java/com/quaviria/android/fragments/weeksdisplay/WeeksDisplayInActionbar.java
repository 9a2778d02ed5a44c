/*
 * Action bar fragment that shows the selected week as a styled label followed by the week number,
 * and opens the activity's week picker when tapped. The label span and the value style are built
 * once in onCreate. Every loader delivery runs showWeek, which sends tracking events and rebuilds
 * the text. Week changes picked in the activity come back through the listener registered in
 * onActivityCreated and go to onWeekSelected.
 */
package com.quaviria.android.fragments.weeksdisplay;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.utils.Track;

public class WeeksDisplayInActionbar extends WeeksDisplayBaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private TextView mViewWeekText = null;

    /**
     * Label text with its style span already applied; it is appended unchanged in front of each
     * week value.
     */
    private SpannableString mWeekLabel;
    /**
     * One span object, reattached to each new week value string.
     */
    private TextAppearanceSpan mWeekValueFormatting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the attached activity for getText and the style lookups.
        prepareDisplayText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weeks_display_actionbar, container, false);

        // The whole view is the tap target, not only the text.
        rootView.setOnClickListener(this);
        mViewWeekText = (TextView) rootView.findViewById(R.id.weeks_display_actionbar_text_week);

        return rootView;
    }

    private void prepareDisplayText() {
        mWeekLabel = new SpannableString(getText(R.string.weeks_display_week_label));
        mWeekLabel.setSpan(new TextAppearanceSpan(getActivity(), R.style.Weeks40_Weeks_Display_Actionbar_Text_Week_Label), 0, mWeekLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWeekValueFormatting = new TextAppearanceSpan(getActivity(), R.style.Weeks40_Weeks_Display_Actionbar_Text_Week_Value);
    }

    /**
     * Opens the picker with mSelectedWeek, the last value loaded from the database.
     */
    @Override
    public void onClick(View v) {
        ((ContentActivity) getActivity()).openWeeksDisplayLayout(mSelectedWeek);
    }

    @Override
    protected void showWeek(int week) {
        String fragKey = ((BaseActivity) getActivity()).getCurrentFragmentKey();
        // These three tracking calls run on every loader delivery, not only when the user
        // navigates. Each is tagged with the current fragment key.
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "select_week_navigate", "select-week", fragKey);
        Track.logAppboyEvent(getActivity().getBaseContext(), fragKey + "-" + "week-navigate");
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "screen name-week-navigate", null);

        // For week 12 the text becomes the label followed by "12", each part with its own text
        // appearance.
        SpannableString weekValue = new SpannableString(Integer.toString(week));
        weekValue.setSpan(mWeekValueFormatting, 0, weekValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(mWeekLabel).append(weekValue);
        mViewWeekText.setText(sb);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ContentActivity) getActivity()).setOnWeekChangeListener(new WeeksDisplayLayout.IWeekChangedListener() {
            @Override
            public void weekChanged(int newWeek) {
                // Changes made in the activity's week layout reach the base class, which stores
                // them in the database.
                WeeksDisplayInActionbar.this.onWeekSelected(newWeek);
            }
        });
    }

}
