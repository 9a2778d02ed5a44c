/*
 * Plays the video for a week, querying 2D and 3D links by week number and choosing one by network
 * speed and the VIDEO_3D argument. onCreate always starts the loader and onCreateView wires the
 * player. onLoadFinished checks the row and calls startPlayBack, which sets the path and starts
 * the player straight away. Errors fall back from high to low resolution once, completion reports
 * the full duration, and a pause before completion reports the current position. A missing row or
 * link is reported through a local broadcast that an inner receiver turns into an error dialog.
 */
package com.quaviria.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galrino.ConnectivityUtils;
import com.quaviria.android.R;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.VideoPlayerErrorDialog;
import com.quaviria.android.utils.Track;

public class VideoPlayerFragment_old extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	VideoView mPlayerView;
	ProgressBar mLoadingProgress;
	ErrorReciver mErrorReciver;
	boolean complete;
	String title;
	int week;
	String playLink;
	String linkHighRes;
	String linkLowRes;
	/**
	 * Read from the VIDEO_3D argument; when true, the link is chosen from the 3D columns.
	 */
	boolean mIs3DVideo;
	String linkHighRes3D;
	String linkLowRes3D;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		week = getArguments().getInt("week");
		title = getArguments().getString("video_title");
		mIs3DVideo = getArguments().getBoolean("VIDEO_3D");
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_player, container, false);
		mPlayerView = (VideoView)v.findViewById(R.id.video_player); 
		mPlayerView.setMediaController(new MediaController(getActivity()));
		mLoadingProgress = (ProgressBar) v.findViewById(R.id.video_player_loadingbar);
		mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadingProgress.setVisibility(View.INVISIBLE);
			}
		});
		mPlayerView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Each high-res link falls back to its matching low-res link and the player is
				// restarted; any other failing link returns false, leaving the error to VideoView.
				if (playLink.equals(linkHighRes) && linkLowRes != null) {
					playLink = linkLowRes;
					mPlayerView.setVideoPath(playLink);
					mPlayerView.start();
				} else if (playLink.equals(linkHighRes3D)) {
					playLink = linkLowRes3D;
					mPlayerView.setVideoPath(playLink);
					mPlayerView.start();
				} else {
					return false;
				}
				return true;
			}
		});
		mPlayerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion reports the whole duration and sets complete, so onPause skips its
				// partial report.
				Track.trackTiming(getActivity().getBaseContext(), mp.getDuration(), title, week + "", "video-play");
				complete = true;
			}
		});
		return v;
	}

	@Override
	public void onPause() {
		if (!complete) {
			Track.trackTiming(getActivity().getBaseContext(), mPlayerView.getCurrentPosition(), title, 
					week + "", "video-play");
		}
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cl = new CursorLoader(getActivity());
		cl.setUri(Contract.Video.CONTENT_URI);
		// Indices used in onLoadFinished: 0 is high-res, 1 is low-res, 2 is low-res 3D and 3 is
		// high-res 3D.
		String[] projection = new String[] {"video_highres_url", "video_lowres_url", 
				"video_lowres_3d_url", "video_highres_3d_url"};
		cl.setProjection(projection);
		// Matches rows by week number; only the first row returned is read.
		String selcition = "week=?";
		cl.setSelection(selcition);
		String[] selArgs = new String[] {Integer.toString(week)};
		cl.setSelectionArgs(selArgs);
		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Requires at least one 2D URL and, for a 3D video, at least one 3D URL. For example, with
		// mIs3DVideo true and columns 2 and 3 both null, the error is shown even if 2D links
		// exist.
		if (data.moveToFirst() && 
				!(data.isNull(0) && data.isNull(1)) &&
				(!mIs3DVideo || !data.isNull(2) || !data.isNull(3))) {
			linkHighRes = data.getString(0);
			linkLowRes = data.getString(1);
			linkLowRes3D = data.getString(2);
			linkHighRes3D = data.getString(3);
			startPlayBack();
		} else {
			showError(0);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void startPlayBack() {
		ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo connection = cm.getActiveNetworkInfo();
		// With no active network nothing is played and no error broadcast is sent.
		if (connection != null && connection.isConnectedOrConnecting()) {
			// Speed is judged together with the 2D high-res link existing, even for 3D: on a fast
			// network with linkHighRes null, a 3D video takes the low-res 3D link.
			if (ConnectivityUtils.isConnectionFast(connection.getType(), connection.getSubtype()) && linkHighRes != null) {
				if (mIs3DVideo){
					// On a fast network a 3D video prefers high-res 3D and falls back to low-res
					// 3D.
					playLink = linkHighRes3D != null ? linkHighRes3D : linkLowRes3D;
				} else {
					playLink = linkHighRes;
				}
			} else {
				if (mIs3DVideo) {
					playLink = linkLowRes3D;
				} else {
					playLink = linkLowRes != null ? linkLowRes : linkHighRes;
				}
			}
			mPlayerView.setVideoPath(playLink);
			// The player starts right after the path is set; onPrepared here only hides the
			// progress bar.
			mPlayerView.start();
		}
	}
	
	private void showError(int type) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
		if (mErrorReciver != null) {
			lbm.unregisterReceiver(mErrorReciver);
		}
		mErrorReciver = new ErrorReciver();
		lbm.registerReceiver(mErrorReciver, new IntentFilter("videoError"));
		Intent errorIntent = new Intent("videoError");
		Bundle errorCode = new Bundle();
		// onLoadFinished passes 0 as the code, stored under the key code.
		errorCode.putInt("code" , type);
		errorIntent.putExtra("args", errorCode);
		lbm.sendBroadcast(errorIntent);
	}
	
	public class ErrorReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters first, then ignores a receiver that showError has since replaced, so
			// only the current receiver shows a dialog. Clearing the field lets the next showError
			// skip unregistering.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			if (mErrorReciver != this) {
				return;
			}
			mErrorReciver = null;
			// Skipped when the fragment is no longer attached, because the dialog uses the
			// activity's fragment manager.
			if (VideoPlayerFragment_old.this.isAdded()) {
				VideoPlayerErrorDialog errorDialog = new VideoPlayerErrorDialog();
				errorDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
				errorDialog.setArguments(intent.getBundleExtra("args"));
				errorDialog.show(getActivity().getSupportFragmentManager(), "videoError");
			}
		}
		
	}

}
