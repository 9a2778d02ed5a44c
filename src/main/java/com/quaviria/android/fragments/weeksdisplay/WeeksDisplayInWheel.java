/*
 * Home-screen fragment that shows the selected week as a number and, when tapped, reveals a
 * WeeksDisplayLayout wheel positioned on that week. The wheel's listener passes choices to
 * onWeekSelected, and the loaded value comes back through showWeek. The shown number is capped at
 * the brand's supported week count of 46 or 40. The wheel is hidden again on pause.
 */
package com.quaviria.android.fragments.weeksdisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.Track;

public class WeeksDisplayInWheel extends WeeksDisplayBaseFragment {

    private WeeksDisplayLayout mWeeksDisplayLayout;
    private TextView mViewWeekValue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the container itself, so the click listener and
        // both lookups apply to the container.
        View rootView = inflater.inflate(R.layout.fragment_weeks_display_wheel, container, true);
        rootView.setOnClickListener(onClickOpenSelection());
        mWeeksDisplayLayout = (WeeksDisplayLayout) rootView.findViewById(R.id.weeks_display_wheel_weeks_layout);
        mViewWeekValue = (TextView) rootView.findViewById(R.id.weeks_display_wheel_text_week_value);
        return rootView;
    }

    @Override
    protected void showWeek(int week) {
        Track.trackEvent(getActivity().getBaseContext(), "home_navigate", "select-week", "", (long) week);
        WeeksApp weeksApp = (WeeksApp) getActivity().getApplication();
        // Example: with "46", week 48 shows "46"; with any other value, week 43 shows "40". Only
        // the text is capped, while tracking gets the raw week.
        if (weeksApp.getBrandSupportedWeeks().equalsIgnoreCase("46")) {
            if (week > 46) {
                mViewWeekValue.setText("46");
            } else {
                mViewWeekValue.setText(Integer.toString(week));
            }
        } else {
            if (week > 40) {
                mViewWeekValue.setText("40");
            } else {
                mViewWeekValue.setText(Integer.toString(week));
            }
        }
    }

    @Override
    public void onResume() {

        // initLoader with the same ID reuses the existing loader instead of creating a new one.
        startLoader();
        super.onResume();

    }


    protected View.OnClickListener onClickOpenSelection() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions the wheel before showing it so the selected week is in the middle.
                mWeeksDisplayLayout.setWeek(mSelectedWeek);
                mWeeksDisplayLayout.setVisibility(View.VISIBLE);
            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWeeksDisplayLayout.setWeekChangedListener(new WeeksDisplayLayout.IWeekChangedListener() {
            @Override
            public void weekChanged(int newWeek) {
                WeeksDisplayInWheel.this.onWeekSelected(newWeek);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the wheel so it is not still open when the fragment comes back.
        mWeeksDisplayLayout.setVisibility(View.GONE);
    }


}
