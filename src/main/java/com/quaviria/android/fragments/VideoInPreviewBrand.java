/*
 * Shows one thumbnail for the current week's 3D video and opens the video list when tapped.
 * getVideosList runs in onCreate, and updateView, called from onCreateView, reads the inherited
 * mVideosMap; while that map is empty, a progress bar stays visible and the thumb stays hidden.
 * Once data is there, the 3D videos are indexed by week in mVMap, and the thumbnail comes from a
 * fallback chain: the remote URL, then a bundled asset for the week, then default drawables. A
 * WeekChangedEvent repeats that choice for the new week.
 */
package com.quaviria.android.fragments;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.events.WeekChangedEvent;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInPreviewBrand extends VideoBaseFragmentBrand {
	private boolean mIsTablet;
	VideoThumb mVideoThumb;
	ProgressBar mProgress;
	DisplayImageOptions mDisplayImageOptions;


	private View mRootView;
	/**
	 * Maps a week number to its 3D video and is filled by updateView. Entries are overwritten but
	 * never removed, so a later video with the same week wins.
	 */
	Map<Integer, VideoObjectNew> mVMap = new HashMap<Integer, VideoObjectNew>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Empty URIs and failed downloads both show pic_video_thumb_home, image_bg_on_loading
		// shows while an image is fetched, and results are cached in memory and on disk.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.pic_video_thumb_home)
				.showImageOnFail(R.drawable.pic_video_thumb_home)
				.showImageOnLoading(R.drawable.image_bg_on_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)

				.build();

		getVideosList();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsTablet = WeeksApp.isTablet();
		mRootView = inflater.inflate(R.layout.fragment_video_preview, container, false);

		mVideoThumb = (VideoThumb) mRootView.findViewById(R.id.video_thumb);
		mProgress=(ProgressBar)mRootView.findViewById(R.id.progress);
		// The spinner shows and the thumb stays hidden until updateView finds data in mVideosMap.
		mProgress.setVisibility(View.VISIBLE);
		mVideoThumb.setVisibility(View.GONE);
		mVideoThumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_video", "navigate-more", "video", true);
				Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_video-navigate-more", null);
				openInContent("video", "preview", false);
			}
		});
		updateView();
		return mRootView;
	}

	ViewTreeObserver.OnGlobalLayoutListener mThumbSizeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			initCallbackListener(mVideoThumb, WeeksApp.VideoChannelEnum.THREE_D);
		}
	};

	private void initCallbackListener(VideoThumb videoThumb, WeeksApp.VideoChannelEnum channel){
		int selectedWeek = (int) com.quaviria.android.utils.Utils.getWeekNumber(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		mVideoThumb.getViewTreeObserver().removeGlobalOnLayoutListener(mThumbSizeListener);
	}
	@Override
	public void onResume() {
		super.onResume();
		mVideoThumb.getViewTreeObserver().addOnGlobalLayoutListener(mThumbSizeListener);
	}

	@Override
	protected int getLoaderId() {
		return 0;
	}

	@Override
	protected void updateView() {
			if (mVideosMap.size()>0) {

				// Only the list under the literal key "3D" is used; a missing list is treated as
				// empty, which leaves mVMap unchanged.
				List<VideoObjectNew> videosNew = mVideosMap.get("3D");
				if (videosNew == null) {
					videosNew = new ArrayList<>();
				}
				for (VideoObjectNew objectNew : videosNew) {
					mVMap.put(objectNew.getVideoTitleWeek(), objectNew);
				}

				mProgress.setVisibility(View.GONE);
				mVideoThumb.setVisibility(View.VISIBLE);

				int week=(int)com.quaviria.android.utils.Utils.getWeekNumber(getActivity());
				try {
					// For a week with no entry, get returns null, so getThumbnailUrl throws and
					// the catch below shows member_week_40. A blank or whitespace-only URL falls
					// back to the bundled asset instead.
					VideoObjectNew videoObjectNew = mVMap.get(week);
					String thumbUrl= videoObjectNew.getThumbnailUrl();
					if (null!=thumbUrl&&!thumbUrl.trim().isEmpty())
					ImageLoader.getInstance().displayImage(thumbUrl,mVideoThumb.getImageView(),mDisplayImageOptions);
					else {
						mVideoThumb.setThumb(loadBitmap(week));
					}
				}
				catch(NullPointerException e){
					e.printStackTrace();
					mVideoThumb.getImageView().setImageResource(R.drawable.member_week_40);
				}

			}
	}

	/**
	 * Uses the same fallback chain as updateView for the event's week but reads only mVMap, so
	 * until updateView has filled it, every week ends in the member_week_40 image.
	 */
	public void onEvent(WeekChangedEvent ev) {
		try {
			VideoObjectNew videoObjectNew = mVMap.get(ev.getWeek());
			String thumbUrl= videoObjectNew.getThumbnailUrl();
			if (null!=thumbUrl&&!thumbUrl.trim().isEmpty())
				ImageLoader.getInstance().displayImage(thumbUrl,mVideoThumb.getImageView(),mDisplayImageOptions);
			else {
				mVideoThumb.setThumb(loadBitmap(ev.getWeek()));
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
			mVideoThumb.getImageView().setImageResource(R.drawable.member_week_40);
		}
	}
	@Override
	public void populateUIFromData(Cursor newData) {
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id,
			Bundle args) {
		return null;
	}

	private Drawable loadBitmap(int week){

		String mFILE = "video_3d/member_week_%s.png";
		final Resources resources = getResources();
		Bitmap bitmap = null;
		InputStream inputStream = null;
		String fileNumber = String.valueOf(week);
		// Week numbers of one digit are padded to two: week 7 gives video_3d/member_week_07.png,
		// and week 23 gives video_3d/member_week_23.png.
		String fileName = String.format(mFILE,fileNumber.length()==1?"0"+fileNumber:fileNumber);
		try {

			AssetManager assetManager = getActivity().getAssets();
			inputStream = assetManager.open(fileName);
			// A missing asset throws IOException, and an asset that cannot be decoded makes
			// decodeStream return null; both leave bitmap null and lead to the default drawable.
			bitmap = BitmapFactory.decodeStream(inputStream);

		} catch (IOException e) {
		}

		finally{
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// The cast requires pic_video_thumb_home to resolve to a bitmap drawable.
		return bitmap != null ? new BitmapDrawable(resources,bitmap) : (BitmapDrawable) resources.getDrawable(R.drawable.pic_video_thumb_home);
	}
}
