/*
 * Shows album photos as a full-screen swipeable pager filled from a content query. onCreate builds
 * the ViewPager in code and gives it an adapter with no cursor yet. It reads the query URI, sort
 * order and start page from the intent (saved state overrides the page), then starts the loader.
 * onCreateLoader queries with AlbumQuery's columns, and onLoadFinished hands the cursor over and
 * moves to mSelectedItem. The page listener keeps mSelectedItem in step with swipes, so saving and
 * reloading keep the user's place.
 */
package com.quaviria.android.activites;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.AlbumPhotoViewAdapter;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

public class AlbumPhotoViewActivity extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * A pager created in code has no view id; this one gives it a fixed id, which view state
	 * saving relies on.
	 */
	private final static int sContainerId = 1;

	public static final String KEY_QUERY_URI = "uri";
	public static final String KEY_QUERY_SORT_BY = "sort";
	public static final String KEY_SELECTED_ITEM_POSITION = "item";

	Uri mQueryUri;
	String mSortBy;
	/**
	 * Index of the current page; it is -1 if the intent gave none.
	 */
	int mSelectedItem;

	ViewPager mPager;
	AlbumPhotoViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Track.trackScreen(getBaseContext(), "image-display");
		Track.trackMixPanelEvent(getBaseContext(), "my-album-view-image", null);
		
		if (WeeksApp.isTablet()) {
			int deviceOrientation = Utils.getDeviceDefaultOrientation(this);
			if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		
		setupActionBar();
		
		ViewPager pager = new ViewPager(this);
		pager.setId(sContainerId);
		pager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mPager = pager;
		setContentView(pager);

		// Set up the paged view
		mAdapter = new AlbumPhotoViewAdapter(getSupportFragmentManager(), null);
		// The adapter starts with no data and gets its cursor only in onLoadFinished.
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mSelectedItem = position;
			}
		});

		// Fetch arguments from intent
		mQueryUri = Uri.parse(getIntent().getStringExtra(KEY_QUERY_URI));
		mSortBy = getIntent().getStringExtra(KEY_QUERY_SORT_BY);
		mSelectedItem = getIntent().getIntExtra(KEY_SELECTED_ITEM_POSITION, -1);
		if (savedInstanceState != null) {
			// Saved state wins over the intent: if the intent said page 3 and the user swiped to 5
			// before rotating, page 5 is restored.
			mSelectedItem = savedInstanceState.getInt(KEY_SELECTED_ITEM_POSITION, mSelectedItem);
		}

		// Start fetching data
		getSupportLoaderManager().initLoader(AlbumQuery._LOADER_ID, null, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SELECTED_ITEM_POSITION, mSelectedItem);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Track.openAppboySession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Track.closeAppboySession(this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(this);
		loader.setUri(mQueryUri);
		loader.setProjection(AlbumQuery.PROJECTION);
		// A null sort order from the intent leaves ordering to the content provider.
		loader.setSortOrder(mSortBy);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// ViewPager clamps a -1 position to the first page, and passing false jumps there without
		// a scroll animation.
		mAdapter.setCursor(data);
		// This runs on every load; mSelectedItem follows the current page, so a reload keeps it.
		mPager.setCurrentItem(mSelectedItem, false);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so it no longer reads from one the loader is about to
		// release.
		mAdapter.setCursor(null);
	}

	/**
	 * Holds the constants shared by initLoader and onCreateLoader: the loader id lets a recreated
	 * activity reconnect to the same loader, and the projection lists the queried columns.
	 */
	interface AlbumQuery {
		int _LOADER_ID = 1;

		String[] PROJECTION = { "album_caption",
				"album_image",
				"week" };
	}
	
	
	/**
     * This method sets up the ActionBar and its button listeners
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_album_photo_view);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // With home and up hidden, the custom layout's home button is the only back control on the
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_album_photo_view_home_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override 
                    public void onClick(View v) {
                        finish();
                    }
                });

    }
	

}
