package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.galrino.Logger;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.data.VideoObject;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.dialogs.PremiumOnlyDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.interfaces.VideoQuery;
import com.quaviria.android.loaders.ThumbLoader;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetVideoRequest;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

abstract public class VideoBaseFragment extends IntestitialFragment implements 
	LoaderManager.LoaderCallbacks<Cursor>, VideoQuery, PremiumOnlyDialog.IPremiumOnlyDialogListener,
	ServerCommunication.IOnNetworkResultListener {
	
	
	public static final int VIDEO_CLOSED_RESPONSE = 0b100100011;

	protected abstract void updateView();
	
	public static Map<String, List<VideoObjectNew>> mVideosMap = new HashMap<String, List<VideoObjectNew>>();
	private int mUserWeek;
	private VideoObject mSelectedVideo;
	private boolean mIsPremiumOnlyDialogShow;

	private WeeksApp mApp;


	private WeeksApp.VideoChannelEnum   mLoaderFilterByChannel;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (WeeksApp) getActivity().getApplication();
		mSelectedVideo = null;
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mUserWeek = 	DueDateHelper.currentWeekForSelection(getActivity().getBaseContext());;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void getVideosList(){
		if(mVideosMap.size() == 0) {
			GetVideoRequest request = new GetVideoRequest();
			ServerCommunication.getInstance(getActivity().getBaseContext())
					.addToRequestQueue(request,this);
		}
	}
	
	public void onEvent(onNetworkSuccessResponseEvent event) {
		if(event.getApiType() == ServerCommunication.ApiTypes.GetVideos) {
			List<VideoObjectNew> list = (List<VideoObjectNew>) event.getResponse();
			mVideosMap.clear();
			for(VideoObjectNew video : list) {
				if(mVideosMap.get(video.getVideoChannel().get(0).getVideoChannelName()) == null) {
					mVideosMap.put(video.getVideoChannel().get(0).getVideoChannelName(), new ArrayList<VideoObjectNew>());
				}
				mVideosMap.get(video.getVideoChannel().get(0).getVideoChannelName()).add(video);
			}

			Set<String> keySet = mVideosMap.keySet();
			for(String key : keySet) {
				Collections.sort(mVideosMap.get(key),new MyComparator());
			}
				updateView();

		}
	}

	public void onEvent(onNetworkErrorEvent event) {

	}
	
	protected void play(long id, int week, String title, boolean isThreeDVideo) {
		Intent playIntent = new Intent(getActivity(), VideoPlayerActivity.class);
		playIntent.putExtra("_id", id);
		playIntent.putExtra("week", week);
		playIntent.putExtra("video_title", title);
		playIntent.putExtra("VIDEO_3D", isThreeDVideo);
		startActivityForResult(playIntent,VIDEO_CLOSED_RESPONSE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onVideoClicked(VideoObject video) {
		boolean isBranded = true;
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		if(app.getAppType().equalsIgnoreCase("Branded")) {
			if(app.getBrandId() != -1) {
				isBranded = true;
			}
		}

		mSelectedVideo = video;

		if(mSelectedVideo != null) {
			if(!Utils.internetConnectionAvailable(WeeksApp.getContext())) {
				//no internet connection, popup will be displayed
				showOfflinePopUp();
			} else {
				if(canWatchVideo(mSelectedVideo)) {
					PremiumObject po = mApp.getPremiumObject();
					if( isIntestitialReady() && po != null && po.isDisplayVideoAds() && !isBranded) {
						showIntestitial();
					} else {
						showVideo();
					}
				} else {
					showBecomeAMemberPopUp();
				}
			}
		}
	}

	protected void showVideo() {
		String channel =WeeksApp.VideoChannelEnum.stringValueOf(mSelectedVideo.getChannel());

		String label = channel+": "+mSelectedVideo.getTitle();
		label = label.toLowerCase(Locale.getDefault());
		
		//track event
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "video-player", "play", label);
		Track.logAppboyEvent(getActivity().getBaseContext(), "video-play-all-channels");
		HashMap<String, Object> props = new HashMap<String,Object>();
		props.put("play-video", label);
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "video-player", props);

		Logger.i("totally_pregnant","Video will play: channel=" + mSelectedVideo.getChannel() + " week=" + mSelectedVideo.getWeek());
		boolean is3D = false;
		if(mSelectedVideo.getChannel() == WeeksApp.VideoChannelEnum.THREE_D) {
			is3D = true;
		}
		play(mSelectedVideo.getId(), mSelectedVideo.getWeek(), mSelectedVideo.getTitle(), is3D);
	}

	private void showOfflinePopUp() {

		DialogFragment d = StandardDialog.getInstance(new StandardDialog.IStandardDialogListener() {
			
			@Override
			public void handleCancel() {
				
			}
			
			@Override
			public void handleAccept() {
				
			}
		}, "", getResources().getString(R.string.dialog_video_player_error_message_no_internet), getResources().getString(R.string.dialog_video_player_error_btn_ok));

		d.show(getChildFragmentManager(), "video_offline_dialog");

	}

	private void showBecomeAMemberPopUp() {
		if(!mIsPremiumOnlyDialogShow) {
			mIsPremiumOnlyDialogShow = true;
			Track.logAppboyEvent(getActivity().getBaseContext(), "myvideo-notyourweek");
			Logger.i("totally_pregnant","show become a member popup");

			//get prices
			String price = ((BillingActivity)getActivity()).getPurchaseItemPrice(BillingHelper.MemberPlanEnum.VIDEO_PACK);
			String price_totally_premium = ((BillingActivity)getActivity()).getPurchaseItemPrice(BillingHelper.MemberPlanEnum.FULL_TERM);
			PremiumOnlyDialog.getInstance(this, getString(R.string.dialog_premium_only_v_txt), price,
					getString(R.string.dialog_premium_only_v_first_content),
					getString(R.string.dialog_premium_only_v_second_content), 
					getString(R.string.dialog_premium_only_v_third_content), 
					BillingHelper.MemberPlanEnum.VIDEO_PACK, price_totally_premium,
					getString(R.string.dialog_premium_only_header)).show(getChildFragmentManager(), null);

		}
	}


	/**checks if can watch video; access restrictions are currently not enforced,
	 * so every video can be watched
	 * @param videoObject
	 * @return always true
	 */
	public boolean canWatchVideo(VideoObject videoObject) {

		boolean ans = false;

		if(mUserWeek == videoObject.getWeek()) {
			ans = true;
		}
		PremiumObject po = mApp.getPremiumObject();

		if(!ans && po != null) {
			switch(videoObject.getChannel()) {
			case TRIMESTER:
				if(po.getTrimesterVideo() == 2) {
					// restriction not enforced
				}
				break;
			case VLOG:
				if(po.getUserBlogs() == 2) {
					// restriction not enforced
				}
				break;
			case THREE_D:
				if(po.getVideo3DWeeks() == 2) {
					// restriction not enforced
				}
				break;
			case FOURTY_WEEKS:
				if(po.getVideo40Weeks() == 2) {
					// restriction not enforced
				}
				break;
			default:
				break;

			}
		}


		return true;
	}

	@Override
	public void handleGoPremium() {

		mIsPremiumOnlyDialogShow = false;

	}

	@Override
	public void handleBuyRequest(BillingHelper.MemberPlanEnum plan) {
		mIsPremiumOnlyDialogShow = false;
	
	}

	@Override
	public void handleClose() {
		mIsPremiumOnlyDialogShow = false;

		//update my week on videos screen
		Utils.updateWeekInDB(getActivity().getBaseContext(), mUserWeek);
	}

	@Override
	public void purchaseError() {
		mIsPremiumOnlyDialogShow = false;

		//update my week on videos screen
		Utils.updateWeekInDB( getActivity().getBaseContext(), mUserWeek);
	}




	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), getLoaderUri(), PROJECTION, null, null, "week ASC");
	}

	protected Uri getLoaderUri() {
		Uri loadUri;

		 if(mLoaderFilterByChannel == WeeksApp.VideoChannelEnum.FOURTY_WEEKS) {
			  loadUri = Contract.Video.URI_BYCHANNEL_40WEEKS;
		  } else if(mLoaderFilterByChannel == WeeksApp.VideoChannelEnum.THREE_D){
			  loadUri = Contract.Video.URI_BYCHANNEL_3D;
		  } else if(mLoaderFilterByChannel == WeeksApp.VideoChannelEnum.VLOG){
			  loadUri = Contract.Video.URI_BYCHANNEL_VLOG;
		  } else if(mLoaderFilterByChannel == WeeksApp.VideoChannelEnum.TRIMESTER){
			  loadUri = Contract.Video.URI_BYCHANNEL_TRIMESTER;
		  }  else {
			  loadUri = Contract.Video.CONTENT_URI;
		  }
		 return loadUri;
	}



	@Override
	protected int getLoaderId() {
		return _LOADER_ID;
	}
	
	
	protected void setFilterByChannel(WeeksApp.VideoChannelEnum filterByChannel) {
		this.mLoaderFilterByChannel = filterByChannel;
		
		Loader<Cursor> cl = getLoaderManager().getLoader(_LOADER_ID);
		CursorLoader activeLoader = (CursorLoader) cl;
		//restart the running loader if its uri doesn't match the new filter
		if(activeLoader != null) {
			Uri activeUri = activeLoader.getUri();
			if((activeUri.equals(Contract.Video.CONTENT_URI) && mLoaderFilterByChannel != WeeksApp.VideoChannelEnum.ALL_VIDEOS) ||
					(activeUri.equals(Contract.Video.URI_BYCHANNEL_40WEEKS) && mLoaderFilterByChannel != WeeksApp.VideoChannelEnum.FOURTY_WEEKS) ||
					(activeUri.equals(Contract.Video.URI_BYCHANNEL_3D) && mLoaderFilterByChannel != WeeksApp.VideoChannelEnum.THREE_D) ||
					(activeUri.equals(Contract.Video.URI_BYCHANNEL_VLOG) && mLoaderFilterByChannel != WeeksApp.VideoChannelEnum.VLOG) ||
					(activeUri.equals(Contract.Video.URI_BYCHANNEL_TRIMESTER) && mLoaderFilterByChannel != WeeksApp.VideoChannelEnum.TRIMESTER)) {

				getLoaderManager().restartLoader(_LOADER_ID, null, this);
			}
		}
	}
	
	protected WeeksApp.VideoChannelEnum getChannelFilter() {
		return mLoaderFilterByChannel;
	}


	protected class VideoThumbLoaderCallbacks implements
	LoaderManager.LoaderCallbacks<BitmapDrawable> {

		private VideoThumb mThumb;
		private int mWeek;
		private  WeeksApp.VideoChannelEnum mChannel;
		private int mWidth;
		private int mHeight;

		public VideoThumbLoaderCallbacks(VideoThumb thumb, int week, WeeksApp.VideoChannelEnum channel) {
			mThumb = thumb;
			mWeek = week;
			mChannel = channel;

			mWidth = mThumb.getMeasuredWidth();
			mHeight = mThumb.getMeasuredHeight();
		}

		public boolean shouldStartLoader() {
			boolean start = true;

			if(mHeight <= 0 || mWidth <= 0) {
				start = false;
			}
			return start;
		}

		@Override
		public Loader<BitmapDrawable> onCreateLoader(int id, Bundle args) {

			return new ThumbLoader(getActivity(), mWidth, mHeight, mWeek, mChannel);
		}

		@Override
		public void onLoadFinished(Loader<BitmapDrawable> loader,
				BitmapDrawable data) {

			mThumb.setThumb(data);
		}

		@Override
		public void onLoaderReset(Loader<BitmapDrawable> loader) {

		}
	}
	class MyComparator implements Comparator<VideoObjectNew>{
		@Override
		public int compare(VideoObjectNew lhs, VideoObjectNew rhs) {
			return lhs.getVideoTitleWeek().compareTo(rhs.getVideoTitleWeek());

		}
	}
	
}
