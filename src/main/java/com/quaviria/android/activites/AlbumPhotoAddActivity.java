/*
 * Runs the flow for adding or editing an album photo. onCreate reads an optional edit id and
 * applies the tablet orientation rule, then sets up the action bar. On a first start,
 * performAction either opens AlbumPhotoAddFragment straight away for an edit, or shows
 * ActionDialog, whose camera, gallery and cancel callbacks open that fragment or finish. After
 * recreation the fragment is found again by its tag, so the save button still reaches it.
 */
package com.quaviria.android.activites;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.dialogs.ActionDialog;
import com.quaviria.android.fragments.AlbumPhotoAddFragment;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

public class AlbumPhotoAddActivity extends SherlockFragmentActivity implements ActionDialog.OnActionListener {
	public static final String ADD_PHOTO_BUNDLE = "addPhotoBundle";
	public static final String KEY_EDIT_PHOTO_ID = "photoID";
	private AlbumPhotoAddFragment mFragmentAddNewPhoto;
	/**
	 * -1 means a new photo; only values above zero are treated as an edit, so 0 also takes the add
	 * path.
	 */
	private long mEditId = -1L;
	private boolean mIsTablet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached so that setupActionBar makes the same tablet decision as the orientation check
		// below.
		this.mIsTablet = WeeksApp.isTablet();
		
		Bundle editBundle = getIntent().getBundleExtra(ADD_PHOTO_BUNDLE);
		if(editBundle != null){
			// Falls back to -1 when the bundle lacks the key.
			this.mEditId = editBundle.getLong(KEY_EDIT_PHOTO_ID, -1);	
		}
		
		if(mIsTablet){
			int deviceOrientation = Utils.getDeviceDefaultOrientation(this);
			if(deviceOrientation == Configuration.ORIENTATION_PORTRAIT){
				// Tablets whose natural orientation is portrait are held in landscape, in either
				// direction by sensor.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		
		setupActionBar();
		// Only a fresh start opens the dialog or fragment; after recreation the fragment manager
		// restores shown fragments, and opening them again would duplicate them.
		if(savedInstanceState == null){
			performAction();
		}
		else {
			// Uses the tag given in openAddPhotoFragment; the result is null if the user was still
			// in ActionDialog, which the save handler allows for.
			mFragmentAddNewPhoto = (AlbumPhotoAddFragment) getSupportFragmentManager().findFragmentByTag("AddPhotoFragment");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
	
	private void setupActionBar() {
		// Tablets get no custom bar, so the save and home buttons are wired only on phones.
		if(!mIsTablet){
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setCustomView(R.layout.actionbar_album_photo_add);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().getCustomView().findViewById(R.id.actionbar_album_photo_add_home_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			getSupportActionBar().getCustomView().findViewById(R.id.actionbar_album_photo_add_save_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mFragmentAddNewPhoto is null until a dialog choice or an edit opens the
					// fragment.
					if(mFragmentAddNewPhoto != null){
						mFragmentAddNewPhoto.save();
						finish();
					}
					else {
						Logger.e("AlbumPhotoAddFragment is null, photo will not save, app don't crash");
					}
				}
			});
		}
	}
	
	private void performAction() {
		// For example, an edit id of 42 opens the fragment in gallery mode for that photo, while
		// -1 or 0 shows the camera/gallery choice.
		if(mEditId > 0L){
			openAddPhotoFragment(false);
		}
		else {
			ActionDialog.newInstance(this).show(getSupportFragmentManager(), "ActionDialog");
		}
	}

	@Override
	public void onCameraAction() {
		openAddPhotoFragment(true);
	}

	@Override
	public void onGalleryAction() {
		openAddPhotoFragment(false);
	}
	
	@Override
	public void onCancel() {
		// Cancelling the choice leaves nothing to show, so the activity closes.
		finish();
	}
	
	/**
	 * The edit id goes to the fragment only when it is positive; otherwise the add-only factory is
	 * used.
	 */
	private void openAddPhotoFragment(boolean isCameraMode) {
		if(mEditId > 0L){
			mFragmentAddNewPhoto = AlbumPhotoAddFragment.newInstance(isCameraMode, mEditId);
		}
		else {
			mFragmentAddNewPhoto = AlbumPhotoAddFragment.newInstance(isCameraMode);
		}
		mFragmentAddNewPhoto.show(getSupportFragmentManager(), "AddPhotoFragment");
	}
}
