/*
 * Shows a single video banner on the week screen that hands navigation to openInContent when
 * tapped and, while resumed, loads its thumbnail for the current week from the forty-weeks
 * channel.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.loaders.ThumbLoader;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;

public class VideoInWeek extends VideoBaseFragment {
	private VideoThumb mVideoThumb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_weekinfo, container, false);
		mVideoThumb = (VideoThumb) view.findViewById(R.id.video_thumb);
		mVideoThumb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myweek-video", "navigate-more", "video-banner");
						//load preview fragment
						openInContent("video", "myweek",true);
					}
				});
		return view;
	}
	
	/**
	 * updating thumb image
	 */
	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			// Each layout pass builds a new callback for the current week, and the loader restarts
			// only when shouldStartLoader returns true. Because the loader id is always
			// ThumbLoader.LOADER_ID, each restart replaces the previous load.
			int week = (int) com.quaviria.android.utils.Utils.getWeekNumber(getActivity().getBaseContext());
			VideoThumbLoaderCallbacks callback = new VideoThumbLoaderCallbacks(mVideoThumb, week, WeeksApp.VideoChannelEnum.FOURTY_WEEKS);
			if (callback.shouldStartLoader()) {
		    	getLoaderManager().restartLoader(ThumbLoader.LOADER_ID, null, callback);
			}
				
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only between onResume and onPause, so layout passes outside
		// that window start no loads.
		mVideoThumb.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener);	
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mVideoThumb.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener);
	}

	@Override
	protected void updateView() {
		
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		
	}
}
