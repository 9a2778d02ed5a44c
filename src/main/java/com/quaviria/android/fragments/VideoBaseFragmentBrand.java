package com.quaviria.android.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.galrino.Logger;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetVideoRequest;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

abstract public class VideoBaseFragmentBrand extends IntestitialFragment implements
        ServerCommunication.IOnNetworkResultListener {


    public static final int VIDEO_CLOSED_RESPONSE = 0b100100011;

    protected abstract void updateView();

    public static Map<String, List<VideoObjectNew>> mVideosMap = new HashMap<String, List<VideoObjectNew>>();
    private int mUserWeek;
    private VideoObjectNew mSelectedVideo;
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

    protected void play(long id, int week, String title, boolean isThreeDVideo,String hurl,String lurl) {
        Intent playIntent = new Intent(getActivity(), VideoPlayerActivity.class);
        playIntent.putExtra("_id", id);
        playIntent.putExtra("high_res", hurl);
        playIntent.putExtra("low_res", lurl);
        playIntent.putExtra("isbranded", true);
        playIntent.putExtra("week", week);
        playIntent.putExtra("video_title", title);
        playIntent.putExtra("VIDEO_3D", isThreeDVideo);
        startActivityForResult(playIntent,VIDEO_CLOSED_RESPONSE);
    }



    protected void onVideoClicked(VideoObjectNew video) {
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
        }

        mSelectedVideo = video;

        if(mSelectedVideo != null) {

            showVideo();

        }
    }

    protected void showVideo() {
        String channel =mSelectedVideo.getVideoChannel().get(0).getVideoChannelName();

        String label = channel+": "+mSelectedVideo.getVideoTitle();
        label = label.toLowerCase(Locale.getDefault());

        //track event
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "video-player", "play", label);
        Track.logAppboyEvent(getActivity().getBaseContext(), "video-play-all-channels");
        HashMap<String, Object> props = new HashMap<String,Object>();
        props.put("play-video", label);
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "video-player", props);

        Logger.i("totally_pregnant","Video will play: channel=" + channel + " week=" + mSelectedVideo.getVideoTitleWeek());
        boolean is3D = channel.equalsIgnoreCase("3D");
        play(mSelectedVideo.getId().intValue(), mSelectedVideo.getVideoTitleWeek(), mSelectedVideo.getVideoTitle(), is3D,mSelectedVideo.getVideoHighRes(),mSelectedVideo.getVideoLowRes());
    }

    class MyComparator implements Comparator<VideoObjectNew>{
        @Override
        public int compare(VideoObjectNew lhs, VideoObjectNew rhs) {
            return lhs.getVideoTitleWeek().compareTo(rhs.getVideoTitleWeek());

        }
    }

}
