/*
 * Shows the membership end date, read from the application object as a millisecond timestamp and
 * formatted in the default locale's medium date style, and records a screen view.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.Track;

import java.sql.Date;
import java.text.DateFormat;

public class MemberPeriodFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_membership_period, container, false);

        // Runs before the view is returned, so the date is shown from the first frame.
        SetEndPeriodTime(v);
        Track.trackScreen(getActivity().getBaseContext(), "member-period");

        return v;
    }

    private void SetEndPeriodTime(View v)
    {
        WeeksApp app = (WeeksApp)getActivity().getApplication();
        // Only the date part is formatted, so the time of day in the timestamp is dropped.
        Date endMembershipDate = new Date(app.getPeriod());

        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        TextView EndPeriodButton = (TextView)v.findViewById(R.id.member_period_button);
        EndPeriodButton.setText(df.format(endMembershipDate));
    }

    /**
     * Stubs for BaseFragment's loader hooks, since this screen reads no cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) { return null; }

    @Override
    protected int getLoaderId() { return 0; }

    @Override
    public void populateUIFromData(Cursor newData) { }
}
