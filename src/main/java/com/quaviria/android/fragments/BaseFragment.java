package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaviria.android.activites.BaseActivity;

/**
 * Base of the wheel fragments. A subclass names its loader with getLoaderId() (-1 or 0 means it
 * loads no cursor) and shows the loaded data in populateUIFromData. Subclasses register with
 * EventBus themselves.
 */
public abstract class BaseFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	protected abstract int getLoaderId();

	public abstract void populateUIFromData(Cursor newData);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int id = getLoaderId();
		if (id != -1 && id != 0) {
			getLoaderManager().initLoader(id, null, this);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		populateUIFromData(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Opens the screen toKey in the content area of the hosting activity.
	 */
	protected void openInContent(String toKey, String fromKey, boolean addToBackstack) {
		((BaseActivity) getActivity()).openInContent(toKey, addToBackstack);
	}
}
