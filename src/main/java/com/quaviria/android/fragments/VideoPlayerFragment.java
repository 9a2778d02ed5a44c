/*
 * Plays one video in a VideoView, picking a high- or low-resolution link from the network type and
 * falling back to the low-resolution link when the high one fails. Links come from the fragment
 * arguments when the video is branded, from a content-provider query by id otherwise, or as a
 * direct path when the id is -1. onCreate decides the source, onCreateView wires the player
 * listeners, and startPlayBack sets the path once links are known, while playback itself begins in
 * the prepared listener. Missing links or no network are reported through a local broadcast that
 * an inner receiver turns into an error dialog.
 */
package com.quaviria.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galrino.ConnectivityUtils;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.VideoPlayerErrorDialog;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;

public class VideoPlayerFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private VideoView mPlayerView;
	private ProgressBar mLoadingProgress;
	private ErrorReciver mErrorReciver;
	private String title;
	private int week;
	private ImageView mBrandLogo;
	/**
	 * The link currently handed to the player; startPlayBack sets it and the error listener swaps
	 * it for the low-res link.
	 */
	private String mPlayLink;
	private String mLinkHighRes;
	private String mLinkLowRes;
	/**
	 * An id of -1 means there is no database row: the video_uri argument is then played as given
	 * and no loader is started.
	 */
	private long mVideoId;
	/**
	 * Set once playback reaches the end, so onPause stops reporting a partial position.
	 */
	private boolean mComplete;
	private String mLinkHighRes3D;
	private String mLinkLowRes3D;
	boolean isBranded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.trackScreen(getActivity().getBaseContext(), "video_player");
		mPlayLink = getArguments().getString("video_uri");
		mVideoId = getArguments().getLong("_id");

		week = getArguments().getInt("week");
		title = getArguments().getString("video_title");
		isBranded = getArguments().getBoolean("isbranded", false);
		// Branded links are already in the arguments, so no query is needed; otherwise
		// onLoadFinished supplies the links.
		if (isBranded) {
			mLinkHighRes = getArguments().getString("high_res");
			mLinkLowRes = getArguments().getString("low_res");
		} else if (mVideoId != -1) {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_player, container, false);
		mPlayerView = (VideoView)v.findViewById(R.id.video_player); 
		mBrandLogo = (ImageView)v.findViewById(R.id.brand_logo);
		mPlayerView.setMediaController(new MediaController(getActivity()){
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Back finishes the hosting activity, and the key event is still passed on to the
				// controller afterwards.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					((Activity)getContext()).finish();
				return super.dispatchKeyEvent(event);
			}
		});
		mLoadingProgress = (ProgressBar) v.findViewById(R.id.video_player_loadingbar);
		mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only here, once the media is prepared; startPlayBack and the
				// error listener just set the path. The reported timing is the full duration in
				// milliseconds.
				mLoadingProgress.setVisibility(View.INVISIBLE);
				Track.trackTiming(getActivity().getBaseContext(), mp.getDuration(), title, week + "", "video-play");
				mPlayerView.start();
			}
		});
		mPlayerView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override 
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Falls back once. For example, a failing high-res link with a low-res link
				// present switches to low-res and reloads. The low-res link then matches neither
				// branch, so a second error returns false and VideoView's own error handling
				// applies. Returning true marks the error as handled.
				if (mPlayLink.equals(mLinkHighRes) && mLinkLowRes != null) {
					mPlayLink = mLinkLowRes;
					mPlayerView.setVideoPath(mPlayLink);
				} else if (mPlayLink.equals(mLinkHighRes3D)) {
					mPlayLink = mLinkLowRes3D;
					mPlayerView.setVideoPath(mPlayLink);
				} else {
					return false;
				}
				return true;
			}
		});
		mPlayerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mComplete = true;
			}
		});
		// Direct-path case: without a row id there is nothing to load, so the path from the
		// arguments is used at once.
		if (mVideoId == -1 && mPlayLink != null) {
			mPlayerView.setVideoPath(mPlayLink);
		}
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		
		// The brand logo overlay is shown only for branded apps that have a brand id and a logo
		// image in storage; a null bitmap leaves the view's visibility unchanged.
		if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
			Bitmap bitmap = BrandImageUtils
					.loadImageFromStorage("brand_logo_image.png", getActivity());
			if (bitmap != null) {
				mBrandLogo.setImageBitmap(bitmap);
				mBrandLogo.setVisibility(View.VISIBLE);
			}
		}
		
		// Branded links were read in onCreate, but startPlayBack needs mPlayerView, so it runs
		// only after the view exists.
		if (isBranded) {
			startPlayBack();
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a view there is nothing to resume, so the activity is closed.
		if (mPlayerView != null) {
			mPlayerView.resume(); 
		} else {
			getActivity().finish();
		}
	}
	
	@Override
	public void onPause() {
		// Reports how far the viewer got, in milliseconds, unless the video finished.
		if (!mComplete) {
			Track.trackTiming(getActivity().getBaseContext(), mPlayerView.getCurrentPosition(), title, 
					week + "", "video-play");
		}
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cl = new CursorLoader(getActivity());
		cl.setUri(Contract.Video.CONTENT_URI);
		// Column order matters: onLoadFinished reads the high-res URL at index 0 and the low-res
		// URL at index 1.
		String[] projection = new String[] {"video_highres_url", "video_lowres_url"};
		cl.setProjection(projection);
		// Selects the row whose _id equals mVideoId; only the first row returned is read.
		String selcition = "_id=?";
		cl.setSelection(selcition);
		String[] selArgs = new String[] {Long.toString(mVideoId)};
		cl.setSelectionArgs(selArgs);
		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A row is usable when at least one of the two URLs is non-null. For example, with
		// high-res null and low-res set, the row passes and startPlayBack then picks the low-res
		// link.
		if (data.moveToFirst() && !(data.isNull(0) && data.isNull(1))) {
			mLinkHighRes = data.getString(0);
			mLinkLowRes = data.getString(1);
			startPlayBack();
		} else {
			showError(VideoPlayerErrorDialog.ERROR_NO_VIDEO_FOUND);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void startPlayBack() {
		ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo connection = cm.getActiveNetworkInfo();
		if (connection != null && connection.isConnectedOrConnecting()) {
			// High-res is used only on a fast connection and only when that link exists. Otherwise
			// the low-res link is used when it exists.
			if (ConnectivityUtils.isConnectionFast(connection.getType(), connection.getSubtype()) && mLinkHighRes != null) {
				mPlayLink = mLinkHighRes;
			} else {
				// For example, a slow network with no low-res link falls back to the high-res
				// link.
				mPlayLink = mLinkLowRes != null ? mLinkLowRes : mLinkHighRes;
			}
			mPlayerView.setVideoPath(mPlayLink);
		}else{
			// With no active network nothing is loaded and the error dialog is requested instead.
			showError(VideoPlayerErrorDialog.ERROR_NO_INTERNET);
		}
	}
	
	private void showError(int type) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
		// Only one receiver is kept: the previous one is unregistered before a new one replaces
		// it.
		if (mErrorReciver != null) {
			lbm.unregisterReceiver(mErrorReciver);
		}
		mErrorReciver = new ErrorReciver();
		// The receiver is registered before the broadcast is sent so it is in place to receive it;
		// LocalBroadcastManager delivers asynchronously on the main thread.
		lbm.registerReceiver(mErrorReciver, new IntentFilter("videoError"));
		Intent errorIntent = new Intent("videoError");
		Bundle errorCode = new Bundle();
		errorCode.putInt(VideoPlayerErrorDialog.KEY_ERROR_CODE , type);
		errorIntent.putExtra("args", errorCode);
		lbm.sendBroadcast(errorIntent);
	}
	
	/**
	 * Turns the videoError broadcast into an error dialog whose arguments are the broadcast's args
	 * bundle, carrying the code under KEY_ERROR_CODE.
	 */
	public class ErrorReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog needs the activity's fragment manager, so it is skipped if the fragment
			// has been detached by delivery time.
			if (VideoPlayerFragment.this.isAdded()) {
				VideoPlayerErrorDialog errorDialog = new VideoPlayerErrorDialog();
				errorDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
				errorDialog.setArguments(intent.getBundleExtra("args"));
				errorDialog.show(getActivity().getSupportFragmentManager(), "videoError");
			}
			// The receiver removes itself once the broadcast arrives.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}
		
	}

}
