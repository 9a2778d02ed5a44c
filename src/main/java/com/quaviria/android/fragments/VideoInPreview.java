/*
 * Shows a home-screen video preview that depends on the device. On tablets it shows four
 * thumbnails, one per channel (forty weeks, 3D, trimester, vlog), each playing that channel's
 * video, plus a see-all button. On phones it shows one thumbnail that opens the full list. While
 * the fragment is resumed, a global-layout listener per thumbnail starts that channel's thumbnail
 * loader through initCallbackListener. Cursor data reaching populateUIFromData is reduced to one
 * video per channel in mVideosByChannel, which the tablet titles and click listeners then read.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.VideoObject;
import com.quaviria.android.interfaces.VideoQuery;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;

import java.util.HashMap;
import java.util.Locale;

public class VideoInPreview extends VideoBaseFragment implements VideoQuery {
	private static final String LOG_TAG = VideoInPreview.class.getCanonicalName();
	/**
	 * Set in onCreateView and read by onResume and onPause to decide which thumbnail fields were
	 * filled: the tablet branch leaves mVideoThumb null and the phone branch leaves the four
	 * channel thumbs null.
	 */
	private boolean mIsTablet;
	private VideoThumb mVideoThumb;
	
	private VideoThumb mVideoThumb_40Weeks;
	private VideoThumb mVideoThumb_3D;
	private VideoThumb mVideoThumb_Trim;
	private VideoThumb mVideoThumb_Vlog;
	/**
	 * Holds one video per channel, keyed by the raw channel string from the cursor. It is rebuilt
	 * by populateUIFromData and read by updateVideoTitles and the tablet click listeners, so a
	 * lookup returns null until a matching row has arrived.
	 */
	private HashMap<String, VideoObject> mVideosByChannel;
	private View mRootView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideosByChannel = new HashMap<String, VideoObject>();
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_video", "navigate", "video", true);
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_video-navigate", null);
	}
	
	@Override
	protected void updateView() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsTablet = WeeksApp.isTablet();
		mRootView = inflater.inflate(R.layout.fragment_video_preview, container, false);
		// The same layout id is inflated in both cases, and the branch below looks up either the
		// four tablet thumb ids or the single video_thumb id, so the inflated layout must contain
		// the ids for the branch taken.
		if(mIsTablet){
			//set 'alvideos' button listener
			mRootView.findViewById(R.id.preview_video_see_all_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_video", "navigate-more", "video", true);
					Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_video-navigate-more", null);
					//load all videos fragment
					VideoInPreview.this.openInContent("video", "preview", false);
				}
			});
			mVideoThumb_40Weeks = ((VideoThumb)mRootView.findViewById(R.id.video_preview_thumb_40weeks));
			mVideoThumb_3D = ((VideoThumb)mRootView.findViewById(R.id.video_preview_thumb_3d));
			mVideoThumb_Trim = ((VideoThumb)mRootView.findViewById(R.id.video_preview_thumb_trim));
			mVideoThumb_Vlog = ((VideoThumb)mRootView.findViewById(R.id.video_preview_thumb_vlog));
			
			//set onclick listeners
			mVideoThumb_40Weeks.setOnClickListener(onVideoClick(WeeksApp.VideoChannelEnum.FOURTY_WEEKS));
			mVideoThumb_3D.setOnClickListener(onVideoClick(WeeksApp.VideoChannelEnum.THREE_D));
			mVideoThumb_Trim.setOnClickListener(onVideoClick(WeeksApp.VideoChannelEnum.TRIMESTER));
			mVideoThumb_Vlog.setOnClickListener(onVideoClick(WeeksApp.VideoChannelEnum.VLOG));
		}
		else{
			mVideoThumb = (VideoThumb) mRootView.findViewById(R.id.video_thumb);
			mVideoThumb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_video", "navigate-more", "video", true);
					Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_video-navigate-more", null);
					openInContent("video", "preview", false);
				}
			});
		}
		
		return mRootView;
	}
	
	/**
	 * The phone thumbnail takes its image from the 3D channel, even though tapping it opens the
	 * whole list. Each global-layout listener runs on every layout pass while it is registered, so
	 * it can restart its loader many times.
	 */
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb, WeeksApp.VideoChannelEnum.THREE_D);
		}
	};
	
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener_40Weeks = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb_40Weeks, WeeksApp.VideoChannelEnum.FOURTY_WEEKS);
		}
	};
	
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener_3D = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb_3D, WeeksApp.VideoChannelEnum.THREE_D);
		}
	};
	
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener_Trim = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb_Trim, WeeksApp.VideoChannelEnum.TRIMESTER);
		}
	};
	
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener_Vlog = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb_Vlog, WeeksApp.VideoChannelEnum.VLOG);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if(mIsTablet){
			// Listeners are added here and removed in onPause, so thumbnail loading only runs
			// while the fragment is resumed. The mIsTablet split must match the one in
			// onCreateView, because the other branch's thumb fields are null.
			mVideoThumb_40Weeks.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener_40Weeks);
			mVideoThumb_3D.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener_3D);
			mVideoThumb_Trim.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener_Trim);
			mVideoThumb_Vlog.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener_Vlog);
		}
		else{
			mVideoThumb.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener);	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mIsTablet){
			mVideoThumb_40Weeks.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener_40Weeks);
			mVideoThumb_3D.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener_3D);
			mVideoThumb_Trim.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener_Trim);
			mVideoThumb_Vlog.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener_Vlog);
		}
		else{
			mVideoThumb.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener);
		}
	}
	
	/**
	 * Builds a loader callback for one thumbnail and channel at the current week, and restarts the
	 * loader only when the callback's shouldStartLoader returns true. The loader id is
	 * channel.getVal(), so each channel keeps its own loader and restarting one leaves the others
	 * alone. The phone thumb and the tablet 3D thumb both use THREE_D's id.
	 */
	private void initCallbackListener(VideoThumb videoThumb, WeeksApp.VideoChannelEnum channel){
		int selectedWeek = (int) com.quaviria.android.utils.Utils.getWeekNumber(getActivity());
		VideoThumbLoaderCallbacks callback = new VideoThumbLoaderCallbacks(videoThumb, selectedWeek, channel);
		if (callback.shouldStartLoader()) {
	    	getLoaderManager().restartLoader(channel.getVal(), null, callback);
		}
	}
	
	/*
	 * keeps the first video of each channel for the selected week;
	 * the trimester channel matches on the trimester instead
	 */
	@Override
	public void populateUIFromData(android.database.Cursor newData) {
		int selectedWeek = (int) com.quaviria.android.utils.Utils.getWeekNumber(getActivity());
		// An empty cursor skips the whole block and leaves the previous map untouched; only a
		// non-empty cursor clears and rebuilds it.
		if(newData.moveToFirst()){
			mVideosByChannel.clear();
			do{
				String channel = newData.getString(CHANNEL);
				// Inside a do-while, continue jumps to the moveToNext() condition, so a row with a
				// null channel is skipped without ending the loop.
				if (channel == null) {continue;}
				
				int week = newData.getInt(WEEK);
				boolean sameWeek = (selectedWeek == week);
				boolean sameTrimester = com.quaviria.android.utils.Utils.getTrimester(selectedWeek) == com.quaviria.android.utils.Utils.getTrimester(week);
				boolean isTrimester = channel.equals(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.TRIMESTER));
				// containsKey keeps the first qualifying row per channel and ignores later ones.
				// Trimester-channel rows match on getTrimester; all other channels need the exact
				// week. With selected week 14, a vlog row for week 15 is skipped, while a
				// trimester row for week 15 is kept if getTrimester(14) equals getTrimester(15).
				if (!mVideosByChannel.containsKey(channel) && ((isTrimester && sameTrimester) || (!isTrimester && sameWeek))){
					String title =  newData.getString(TITLE);
					long id = newData.getLong(VIDEO_ID);
					String subChannel = newData.getString(VIDEO_SUB_CHANNEL);
					String vloggerThumbnail = newData.getString(VIDEO_VLOGGER_THUMBNAIL);
					VideoObject video = new VideoObject(id, week, title, channel, subChannel, vloggerThumbnail);
					mVideosByChannel.put(channel, video);
				}
			}while(newData.moveToNext());
		}
		
		if(mIsTablet){
			updateVideoTitles();
		}
	}
	
	/**
	 * Writes each found channel's title, upper-cased in the default locale, into its tablet title
	 * view, and leaves a view as it is when its channel has no video. One try block covers all
	 * four channels, so an exception on one, such as a null title, skips the channels after it and
	 * is only logged.
	 */
	private void updateVideoTitles(){
		try{
			VideoObject video = mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.FOURTY_WEEKS));
			if(video !=null){
				// set title
				((TextView)mRootView.findViewById(R.id.video_preview_40weeks_title)).setText(video.getTitle().toUpperCase(Locale.getDefault()));
			}
			
			video = mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.THREE_D));
			if(video !=null){
				// set title
				((TextView)mRootView.findViewById(R.id.video_preview_3d_title)).setText(video.getTitle().toUpperCase(Locale.getDefault()));
			}
			
			video = mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.TRIMESTER));
			if(video !=null){
				// set title
				((TextView)mRootView.findViewById(R.id.video_preview_trim_title)).setText(video.getTitle().toUpperCase(Locale.getDefault()));
			}
			
			video = mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.VLOG));
			if(video !=null){
				// set title
				((TextView)mRootView.findViewById(R.id.video_preview_vlog_title)).setText(video.getTitle().toUpperCase(Locale.getDefault()));
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.e(LOG_TAG, "Unable to update titles");
		}
	}
	
	/**
	 * Returns a listener bound to one channel that looks the video up in mVideosByChannel at click
	 * time, so it sees the latest loaded data. If no row matched that channel, get returns null
	 * and that null is passed to onVideoClicked.
	 */
	private View.OnClickListener onVideoClick(final WeeksApp.VideoChannelEnum channel){
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_video", "navigate-more", "video", true);
				Track.logAppboyEvent(getActivity().getBaseContext(), "home-video-play");

				String channelStr = WeeksApp.VideoChannelEnum.stringValueOf(channel);
				Logger.i("totally_pregnant", "VideoInPreview - playing video from channel: " + channelStr);
        		onVideoClicked(mVideosByChannel.get(channelStr));
			}
		};
	}

	/**
	 * reopens the video list
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only VIDEO_CLOSED_RESPONSE reopens the list; other results are handled by super alone.
		if(requestCode == VIDEO_CLOSED_RESPONSE){
			//reload list
			openInContent("video", "preview", false);
			return;
		}
	}
}
