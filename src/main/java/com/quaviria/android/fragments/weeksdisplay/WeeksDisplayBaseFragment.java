/*
 * Base for fragments that show the selected week: onCreate starts a cursor loader on the app
 * content URI, and each delivered cursor's week value is stored in mSelectedWeek and passed to the
 * subclass's showWeek. A user's choice goes through onWeekSelected, which writes it to the
 * database instead of the field, so the display changes only when a loaded row brings the value
 * back.
 */
package com.quaviria.android.fragments.weeksdisplay;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

public abstract class WeeksDisplayBaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // builds view
    protected abstract void showWeek(int week);

    /**
     * Last week read from the database; only setWeekFromDB assigns it.
     */
    protected int mSelectedWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoader();
    }

    protected void onWeekSelected(int newWeek) {
        // Writes only on a real change; mSelectedWeek keeps its old value until the loader
        // delivers the stored one.
        if (newWeek != mSelectedWeek)
            Utils.updateWeekInDB(getActivity(), newWeek);
    }

    protected void setWeekFromDB(int newWeek) {
        mSelectedWeek = newWeek;
        showWeek(newWeek);
    }

    protected void startLoader() {
        getLoaderManager().initLoader(WeeksQuery._LOADER_ID, null, this);
    }

    //
    // interface loaderCallbacks
    //

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), Contract.App.CONTENT_URI, WeeksQuery.PROJECTION, null, null, null);        // result from the database is delivered in onLoadFinished
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Skipped while the fragment has no view, because showWeek writes into views; the value
        // comes from the first row, column WEEK.
        if (getView() != null) {
            data.moveToFirst();
            setWeekFromDB(data.getInt(WeeksQuery.WEEK));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    interface WeeksQuery {
        /**
         * Identifies this loader within the fragment's LoaderManager, so repeated initLoader calls
         * reuse it.
         */
        int _LOADER_ID = 1157;
        String[] PROJECTION = {
                "selected_week",
        };
        /**
         * Index of selected_week within PROJECTION.
         */
        int WEEK = 0;
    }
}
