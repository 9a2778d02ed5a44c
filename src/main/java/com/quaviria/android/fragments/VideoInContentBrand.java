/*
 * Shows the app's videos grouped by channel, either as a stack of horizontal thumbnail pagers (one
 * row each for the 40weeks, 3D, Vlog, Trimester and Hospital keys of the inherited mVideosMap) or,
 * on phones, as a single-channel list picked from a spinner. onCreateView builds the pagers (and,
 * on phones, the list and spinner), applies a pending ShowVideoChannelEvent, then calls setFilter,
 * which runs updateView. updateView rebuilds the spinner labels and the label-to-key map, then
 * setValues feeds the adapters, shows or hides rows and scrolls to the current week.
 * mCurrentChannel holds a display label and is the shared state that decides between the pager
 * stack and the list. The inner ThumbsPagerAdapter draws each thumbnail and title and hands
 * clicked videos to onVideoClicked.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.VideoChannelSpinnerAdapterBrand;
import com.quaviria.android.adapters.VideoListAdapterNew;
import com.quaviria.android.data.VideoObject;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.events.ShowVideoChannelEvent;
import com.quaviria.android.events.WeekChangedEvent;
import com.quaviria.android.interfaces.VideoQuery;
import com.quaviria.android.ui.PagerContainer;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.ui.icsspinner.IcsAdapterView;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Handles taps on rows of the phone channel list; the pager thumbnails set their own click
 * listeners in ThumbsPagerAdapter.
 */
public class VideoInContentBrand extends VideoBaseFragmentBrand implements AdapterView.OnItemClickListener {
 /**
  * Application object, read for the hospital row title, the hospital spinner label and the app
  * type that picks thumbnail placeholders.
  */
 WeeksApp app;
    public static final String PREF_VIDEO_WATCHED_COUNTER = "video_watched_counter";

    private View mRootView;

    private boolean mIsTablet;

    /**
     * Holds a spinner label, not a mVideosMap key; mChannelMap turns the label into a key.
     */
    String mCurrentChannel = "ALL VIDEO CHANNELS";
    private List<String> mSpinnerItemList;
    private IcsSpinner mChannelSpinner;
    /**
     * Maps each spinner label to its mVideosMap key, with "ALL" for the all-channels label;
     * rebuilt on each updateView call.
     */
    private Map<String, String> mChannelMap;
    private ThumbsPagerAdapter mWeeks40Adapter;
    private ThumbsPagerAdapter m3DAdapter;
    private ThumbsPagerAdapter mVLogAdapter;
    private ThumbsPagerAdapter mTrimesterAdapter;
 private ThumbsPagerAdapter mHospitalAdapter;

    private ViewPager mViewPager_40weeks;
    private ViewPager mViewPager_40weeks1;
    private ViewPager mViewPager_3d;
    private ViewPager mViewPager_vlog;
    private ViewPager mViewPager_trimester;
    private ViewPager mViewPager_hospital;
    private ListView mVideoList;
    private VideoListAdapterNew mVideoListAdapter;
 private TextView hospitalTitle;
 ProgressBar mProgress;

    private HashMap<String, ArrayList<VideoObject>> mVideosByChannel;
    private HashMap<String, VideoObject> mVideosById;
    VideoChannelSpinnerAdapterBrand channelSpinnerAdapter;
    /**
     * The list currently given to the phone list adapter; onItemClick indexes into it, so it must
     * be the same list the adapter shows.
     */
    List<VideoObjectNew> mVideosList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         app = (WeeksApp) WeeksApp.getContext();
        Track.trackScreen(this.getActivity().getBaseContext(), "myvideo");
        Track.logAppboyEventWithScreen(this.getActivity().getBaseContext(), "video", "enter");
        HashMap<String, Object> eventProps1 = new HashMap<String, Object>();
        eventProps1.put("screen name", Track.getMixPanelScreenName("video"));
        Track.trackMixPanelEvent(this.getActivity().getBaseContext(), "enter-screen", eventProps1);

        // The collections are created here, before any view exists, so that updateView and
        // initVideoListAndSpinner can clear and read them later.
        mVideosByChannel = new HashMap<String, ArrayList<VideoObject>>();
        mVideosById = new HashMap<String, VideoObject>();

        mSpinnerItemList = new ArrayList<String>();
        mChannelMap = new HashMap<String, String>();

        getVideosList();
    }

    /**
     * The cursor-loader hooks required by the base class are left as no-ops; the views below read
     * mVideosMap instead of a cursor.
     */
    @Override
    protected int getLoaderId() {
        return 0;
    }
    

    @Override
    public void populateUIFromData(Cursor newData) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    
    // The progress bar stays visible and the pager scroll view stays hidden until updateView finds
    // videos in mVideosMap.
    mRootView = inflater.inflate(R.layout.fragment_video_content, container, false);
    mProgress = (ProgressBar) mRootView.findViewById(R.id.video_progress);
    mProgress.setVisibility(View.VISIBLE);
    mRootView.findViewById(R.id.video_content_all_pagers_view).setVisibility(View.GONE);
    mIsTablet = WeeksApp.isTablet();
    hospitalTitle=(TextView)mRootView.findViewById(R.id.hospital_title);
    // The hospital row title and the hospital spinner label both come from app.getVideoTitle, so
    // they always match.
    hospitalTitle.setText(app.getVideoTitle());

    // Must run before setFilter, because setValues and scrollToWeekVideos dereference every pager
    // adapter without null checks.
    initPagers();

    // On tablets mVideoList, mVideoListAdapter, mChannelSpinner and channelSpinnerAdapter stay
    // null.
    if (!mIsTablet) {
      initVideoListAndSpinner();
    }
    // The video/<channel>[/<week>] link arrives as a sticky event: it picks the channel on phones
    // and the week everywhere.
    ShowVideoChannelEvent event = EventBus.getDefault().getStickyEvent(ShowVideoChannelEvent.class);
    if (event != null) {
      // Removing the sticky event makes the link apply only once, not again each time the view is
      // rebuilt.
      EventBus.getDefault().removeStickyEvent(event);
      if (!mIsTablet) {
        // The channel's string resource gives a label in the same form as the spinner labels;
        // updateView falls back to all channels if that label has no videos.
        mCurrentChannel = getString(event.getChannel().resStringId());
      }
      if (event.getWeek() > 0) {
        // The week is stored before setFilter, so that setValues reads it through
        // Utils.getWeekNumber and scrolls to it.
        Utils.updateWeekInDB(getActivity().getBaseContext(), event.getWeek());
      }
    }
    // If mVideosMap is still empty here, updateView does nothing and only the progress bar shows.
    setFilter();
    return mRootView;
  }

    @Override
    protected void updateView() {

        // An empty map leaves the screen unchanged, so a later call must repeat this once data
        // exists.
        if (mVideosMap.size() > 0) {
            mProgress.setVisibility(View.GONE);
            Set<String> keySet = mVideosMap.keySet();
            // Both collections are cleared first, so repeated calls do not pile up duplicate
            // labels.
            mSpinnerItemList.clear();
            mChannelMap.clear();

            // The all-channels label is added first, so it is always spinner position 0.
            mSpinnerItemList.add(getString(R.string.channel_all_video));
            mChannelMap.put(getString(R.string.channel_all_video), "ALL");
            // The other labels follow the key set's own iteration order. Keys 40weeks, 3D and Vlog
            // must match exactly, while Trimester and Hospital match in any case; any other key
            // gets no spinner entry.
            for (String channel : keySet) {
                if (channel.equals("40weeks")) {
                    mSpinnerItemList.add(getString(R.string.channel_40weeks_video));
                    mChannelMap.put(getString(R.string.channel_40weeks_video), channel);
                } else if (channel.equals("3D")) {
                    mSpinnerItemList.add(getString(R.string.channel_3d_video));
                    mChannelMap.put(getString(R.string.channel_3d_video), channel);
                } else if (channel.equals("Vlog")) {
                    mSpinnerItemList.add(getString(R.string.channel_vlog_video));
                    mChannelMap.put(getString(R.string.channel_vlog_video), channel);
                } else if (channel.equalsIgnoreCase("Trimester")) {
                    mSpinnerItemList.add(getString(R.string.channel_trimester_video));
                    mChannelMap.put(getString(R.string.channel_trimester_video), channel);
                }else if (channel.equalsIgnoreCase("Hospital")) {
                    mSpinnerItemList.add(app.getVideoTitle());
                    mChannelMap.put(app.getVideoTitle(), channel);
                }
            }
            // Only phones have the spinner. A channel without videos falls back to all channels.
            if (channelSpinnerAdapter != null) {
                if (!mChannelMap.containsKey(mCurrentChannel)) {
                    mCurrentChannel = getString(R.string.channel_all_video);
                }
                channelSpinnerAdapter.setList(mSpinnerItemList);
                // Calling setSelection with a different position makes the spinner report the new
                // selection to its listener, which calls setFilter and this method again. Skipping
                // the call when the position already matches avoids that extra pass.
                int position = channelSpinnerAdapter.getPosition(mCurrentChannel);
                if (mChannelSpinner.getSelectedItemPosition() != position) {
                    mChannelSpinner.setSelection(position);
                }
            }
            setValues();
        }
    }

    /**
     * Fills the view from mVideosMap for the current label. Any channel with no key is replaced by
     * an empty list, so the adapters and size checks below never get null.
     */
    void setValues() {
        List<VideoObjectNew> video40weeks = mVideosMap.get("40weeks");
        if (video40weeks == null) {
            video40weeks = new ArrayList<VideoObjectNew>();
        }

        List<VideoObjectNew> video3D = mVideosMap.get("3D");
        if (video3D == null) {
            video3D = new ArrayList<VideoObjectNew>();
        }

        List<VideoObjectNew> videoLog = mVideosMap.get("Vlog");
        if (videoLog == null) {
            videoLog = new ArrayList<VideoObjectNew>();
        }
        
        // Trimester and hospital are found in any case, as updateView accepts them.
        List<VideoObjectNew> videoTrimester = getVideosIgnoreCase("Trimester");
        if (videoTrimester == null) {
            videoTrimester = new ArrayList<VideoObjectNew>();
        }
  List<VideoObjectNew> videoHospital = getVideosIgnoreCase("Hospital");
        if (videoHospital == null) {
            videoHospital = new ArrayList<VideoObjectNew>();
        }
        

        // All-channels mode: every pager row gets its list, and a row is hidden when its list is
        // empty.
        if (mCurrentChannel.equalsIgnoreCase(getString(R.string.channel_all_video))) {

            mWeeks40Adapter.setVideoList(video40weeks);
            m3DAdapter.setVideoList(video3D);
            mVLogAdapter.setVideoList(videoLog);
            mTrimesterAdapter.setVideoList(videoTrimester);
      mHospitalAdapter.setVideoList(videoHospital);
            
            if(video40weeks.size()<=0){
                mRootView.findViewById(R.id.week_40_layout).setVisibility(View.GONE);
            }else{
                mRootView.findViewById(R.id.week_40_layout).setVisibility(View.VISIBLE);
            }
            
            
            if(video3D.size()<=0){
                mRootView.findViewById(R.id.three_D_layout).setVisibility(View.GONE);
            }else{
                mRootView.findViewById(R.id.three_D_layout).setVisibility(View.VISIBLE);
            }
            
            if(videoLog.size()<=0){
                mRootView.findViewById(R.id.video_blog_layout).setVisibility(View.GONE);
            }else{
                mRootView.findViewById(R.id.video_blog_layout).setVisibility(View.VISIBLE);
            }
            
            if(videoTrimester.size()<=0){
                mRootView.findViewById(R.id.trimester_layout).setVisibility(View.GONE);
            }else{
                mRootView.findViewById(R.id.trimester_layout).setVisibility(View.VISIBLE);
            }
      
      // This must run after the 40weeks check above, because it overrides week_40_layout. With
      // hospital videos, the 40weeks row uses week_40_layout and week_40_layout1 is hidden;
      // without them, the 40weeks row moves into week_40_layout1.
      if(videoHospital.size()<=0){
          mRootView.findViewById(R.id.hospital_layout).setVisibility(View.GONE);
          mRootView.findViewById(R.id.week_40_layout1).setVisibility(video40weeks.size()>0 ? View.VISIBLE : View.GONE);
          mRootView.findViewById(R.id.week_40_layout).setVisibility(View.GONE);
      }else{
          mRootView.findViewById(R.id.hospital_layout).setVisibility(View.VISIBLE);
          mRootView.findViewById(R.id.week_40_layout).setVisibility(video40weeks.size()>0 ? View.VISIBLE : View.GONE);
          mRootView.findViewById(R.id.week_40_layout1).setVisibility(View.GONE);
      }
            

        } else {

            // Single-channel mode (phones only): label to key to list. updateView has already
            // checked that the label is in mChannelMap, and every key in that map came from
            // mVideosMap. mVideosList is replaced as well, so onItemClick reads the same list the
            // adapter shows.
            mVideoListAdapter.setCurrentChannel(mCurrentChannel);
            mVideosList = mVideosMap.get(mChannelMap.get(mCurrentChannel));
            mVideoListAdapter.setVideoList(mVideosList);

        }

        // The stored week is cast to int and used for both the pagers and the list.
        int currentWeek = (int) Utils.getWeekNumber(getActivity().getBaseContext());
        scrollToWeekVideos(currentWeek);
     
        // Phones show either the single-channel list or the pager stack, never both.
        if (!mIsTablet) {
            LinearLayout videoListLayout = (LinearLayout) mRootView.findViewById(R.id.video_primary_view);
            ScrollView videoPagers = (ScrollView) mRootView.findViewById(R.id.video_content_all_pagers_view);
            if (!mCurrentChannel.equalsIgnoreCase("ALL VIDEO CHANNELS")) {
                videoListLayout.setVisibility(View.VISIBLE);
                videoPagers.setVisibility(View.GONE);
            } else {
                videoListLayout.setVisibility(View.GONE);
                videoPagers.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EventBus delivers WeekChangedEvent to methods named onEvent on a registered subscriber; here
     * it only scrolls again and reloads nothing.
     */
    public void onEvent(WeekChangedEvent event) {
        scrollToWeekVideos(event.getWeek());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the enter events logged in onCreate with matching exit events.
        Track.logAppboyEventWithScreen(this.getActivity().getBaseContext(), "video", "exit");
        HashMap<String, Object> eventProps2 = new HashMap<String, Object>();
        eventProps2.put("screen name", Track.getMixPanelScreenName("video"));
        Track.trackMixPanelEvent(this.getActivity().getBaseContext(), "exit-screen", eventProps2);
    }

    /**
     * Logs the filter choice (on phones as "myvideo-" followed by the current label) and then
     * redraws through updateView.
     */
    protected void setFilter() {
        if (mIsTablet) {
            Track.logAppboyEvent(this.getActivity().getBaseContext(), "myvideo");
        } else {
            Track.logAppboyEvent(this.getActivity().getBaseContext(), "myvideo" + "-" + mCurrentChannel);
        }

        updateView();
    }

    /**
     * Builds one adapter per channel from whatever mVideosMap holds at view creation, often empty
     * lists. setValues later swaps in the real lists through setVideoList.
     */
    private void initPagers() {

        PagerContainer pagerContainer_40weeks = (PagerContainer) mRootView.findViewById(R.id.pager_container_40weeks);
        PagerContainer pagerContainer_40weeks1 = (PagerContainer) mRootView.findViewById(R.id.pager_container_40weeks1);
        PagerContainer pagerContainer_3d = (PagerContainer) mRootView.findViewById(R.id.pager_container_3D);
        PagerContainer pagerContainer_vlog = (PagerContainer) mRootView.findViewById(R.id.pager_container_vlog);
        PagerContainer pagerContainer_trimester = (PagerContainer) mRootView.findViewById(R.id.pager_container_trimester);
 PagerContainer pagerContainer_hospital = (PagerContainer) mRootView.findViewById(R.id.pager_container_hospital);
        
        mViewPager_40weeks = pagerContainer_40weeks.getViewPager();
        mViewPager_40weeks1 = pagerContainer_40weeks1.getViewPager();
        mViewPager_3d = pagerContainer_3d.getViewPager();
        
        mViewPager_vlog = pagerContainer_vlog.getViewPager();
        mViewPager_trimester = pagerContainer_trimester.getViewPager();
 mViewPager_hospital = pagerContainer_hospital.getViewPager();

        List<VideoObjectNew> video40weeks = mVideosMap.get("40weeks");
        if (video40weeks == null) {
            video40weeks = new ArrayList<VideoObjectNew>();
        }

        List<VideoObjectNew> video3D = mVideosMap.get("3D");
        if (video3D == null) {
            video3D = new ArrayList<VideoObjectNew>();
        }

        List<VideoObjectNew> videoLog = mVideosMap.get("Vlog");
        if (videoLog == null) {
            videoLog = new ArrayList<VideoObjectNew>();
        }
        
        // The lookup ignores case, so the lower-case names here find the same keys as the
        // capitalised ones in setValues.
        List<VideoObjectNew> videoTrimester = getVideosIgnoreCase("trimester");
        if (videoTrimester == null) {
            videoTrimester = new ArrayList<VideoObjectNew>();
        }
        
        
        
  List<VideoObjectNew> videoHospital = getVideosIgnoreCase("hospital");
        if (videoHospital == null) {
            videoHospital = new ArrayList<VideoObjectNew>();
        }

        // The label passed to each adapter picks its thumbnail rules: vlog portraits, asset file
        // patterns in loadBitmap, or remote thumbnails.
        mWeeks40Adapter = new ThumbsPagerAdapter(video40weeks, getString(R.string.channel_40weeks_video));
        m3DAdapter = new ThumbsPagerAdapter(video3D, getString(R.string.channel_3d_video));

        mVLogAdapter = new ThumbsPagerAdapter(videoLog, getString(R.string.channel_vlog_video));
        mTrimesterAdapter = new ThumbsPagerAdapter(videoTrimester, getString(R.string.channel_trimester_video));
 mHospitalAdapter = new ThumbsPagerAdapter(videoHospital, getString(R.string.channel_hospital_video));

        mViewPager_3d.setAdapter(m3DAdapter);
        mViewPager_vlog.setAdapter(mVLogAdapter);
        mViewPager_trimester.setAdapter(mTrimesterAdapter);
 mViewPager_hospital.setAdapter(mHospitalAdapter);
  // The 40weeks adapter goes on both 40weeks pagers: setValues shows one of them once it knows
  // whether hospital videos exist.
  mViewPager_40weeks.setAdapter(mWeeks40Adapter);
  mViewPager_40weeks1.setAdapter(mWeeks40Adapter);
        

        if (mIsTablet) {
            // ViewPager.setPageMargin takes pixels, so tablets get a 5-pixel gap between
            // thumbnails.
            mViewPager_40weeks.setPageMargin(5);
            mViewPager_40weeks1.setPageMargin(5);
            mViewPager_3d.setPageMargin(5);
            mViewPager_vlog.setPageMargin(5);
            mViewPager_trimester.setPageMargin(5);
   mViewPager_hospital.setPageMargin(5);
        }
        // Keeps three pages on each side alive; with tablet pages 0.24 wide, several thumbnails
        // show at once and are not rebuilt while scrolling.
        mViewPager_40weeks.setOffscreenPageLimit(3);
        mViewPager_40weeks1.setOffscreenPageLimit(3);
        mViewPager_3d.setOffscreenPageLimit(3);
        mViewPager_vlog.setOffscreenPageLimit(3);
        mViewPager_trimester.setOffscreenPageLimit(3);
  mViewPager_hospital.setOffscreenPageLimit(3);
    }

    /**
     * Phone-only setup of the channel list and the spinner. Before the first updateView,
     * mChannelMap is empty, so an empty list stands in whenever the lookup returns null.
     */
    private void initVideoListAndSpinner() {

        if (!mIsTablet) {
            mVideoList = (ListView) mRootView.findViewById(R.id.video_content_list_view);

            mVideosList = mVideosMap.get(mChannelMap.get(mCurrentChannel));
            if (mVideosList == null) {
                mVideosList = new ArrayList<VideoObjectNew>();
            }
            mVideoListAdapter = new VideoListAdapterNew(getActivity(), mVideosList, mCurrentChannel);
            mVideoList.setAdapter(mVideoListAdapter);
            mVideoList.setOnItemClickListener(this);

            mChannelSpinner = (IcsSpinner) mRootView.findViewById(R.id.video_content_channel_spinner);
            mChannelSpinner.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // The adapter gets the same mSpinnerItemList object that updateView later clears and
            // refills, and then passes to setList.
            channelSpinnerAdapter = new VideoChannelSpinnerAdapterBrand(getActivity(), mSpinnerItemList);
            mChannelSpinner.setAdapter(channelSpinnerAdapter);

            mChannelSpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                    // Spinner items are labels, so the selected text becomes mCurrentChannel
                    // directly and the screen is redrawn for it.
                    mCurrentChannel = (String) channelSpinnerAdapter.getItem(position);
                    setFilter();
                }

                @Override
                public void onNothingSelected(IcsAdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Linear scan that returns the first key equal to channel ignoring case, or null if none
     * matches. Callers turn null into an empty list. If two keys differ only in case, the key
     * set's order decides which one wins.
     */
    private List<VideoObjectNew> getVideosIgnoreCase(String channel) {
        for (String key : mVideosMap.keySet()) {
            if (key.equalsIgnoreCase(channel)) {
                return mVideosMap.get(key);
            }
        }
        return null;
    }

    /**
     * Moves each visible view to the first video of the given week.
     */
    private void scrollToWeekVideos(long selectedWeek) {
        if (mCurrentChannel.equalsIgnoreCase(getString(R.string.channel_all_video))) {
            // getPositionOfWeek returns 0 both for a match at index 0 and for no match, so a pager
            // is only moved for a nonzero index; otherwise it stays where it is.
            if (mWeeks40Adapter.getPositionOfWeek(selectedWeek) != 0) {
                // Both 40weeks pagers share one adapter and either may be the visible one, so both
                // are moved.
                mViewPager_40weeks.setCurrentItem(mWeeks40Adapter.getPositionOfWeek(selectedWeek), true);
                mViewPager_40weeks1.setCurrentItem(mWeeks40Adapter.getPositionOfWeek(selectedWeek), true);
            }
            if (m3DAdapter.getPositionOfWeek(selectedWeek) != 0) {
                mViewPager_3d.setCurrentItem(m3DAdapter.getPositionOfWeek(selectedWeek), true);
            }
            if (mVLogAdapter.getPositionOfWeek(selectedWeek) != 0) {
                mViewPager_vlog.setCurrentItem(mVLogAdapter.getPositionOfWeek(selectedWeek), true);
            }
            if (mTrimesterAdapter.getPositionOfWeek(selectedWeek) != 0) {
                mViewPager_trimester.setCurrentItem(mTrimesterAdapter.getPositionOfWeek(selectedWeek), true);
            }
   if (mHospitalAdapter.getPositionOfWeek(selectedWeek) != 0) {
                mViewPager_hospital.setCurrentItem(mHospitalAdapter.getPositionOfWeek(selectedWeek), true);
            }
        } else {
            // Looks up the list row for the week in the phone list adapter.
            final int pos = mVideoListAdapter.getWeekPosition((int) selectedWeek);
            // The selection is posted 50 ms later on this thread's looper, so it runs after the
            // current pass in which setValues gave the list new data.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoList.setSelection(pos);
                }
            }, 50);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i("totally_pregnant", "VideoInContent - playing video from channel: " + id);
        // position indexes mVideosList, which setValues and initVideoListAndSpinner keep identical
        // to the adapter's list.
        VideoObjectNew video = mVideosList.get(position);
        onVideoClicked(video);
    }

    /**
     * Pager adapter for one channel row. It holds that channel's video list and display label,
     * inflates one slider page per video with title and thumbnail, and plays the tapped video
     * through onVideoClicked.
     */
    private class ThumbsPagerAdapter extends PagerAdapter implements VideoQuery {

        private List<VideoObjectNew> mVideoList;
        private int mWidth;
        private int mHeight;
        private boolean mSizesTaken = false;
        String currentChannel;
        private String mFILE;
        private WeeksApp.VideoChannelEnum mChannel;
        
  /**
   * Set in the constructor only when the app type is "Branded"; otherwise it stays null.
   */
  DisplayImageOptions displayOptions ;
        /**
         * Inflater taken from the application context and used to build every page of this
         * adapter.
         */
        private LayoutInflater mInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ThumbsPagerAdapter(List<VideoObjectNew> list, String channel) {
            mVideoList = list;
            currentChannel = channel;

     WeeksApp app = (WeeksApp) WeeksApp.getContext();
      // Branded apps use a stored splash image as the placeholder for empty or failed image loads;
      // if it cannot be loaded, a bundled thumbnail drawable is used instead.
      if (app.getAppType().equalsIgnoreCase("Branded")) {

       Bitmap loadImageFromStorage = BrandImageUtils.loadImageFromStorage(
         "brand_splash_image.png", getActivity());
       if (loadImageFromStorage != null) {

        Drawable d = new BitmapDrawable(getActivity().getResources(), loadImageFromStorage);
        displayOptions = new DisplayImageOptions.Builder()
          .showImageForEmptyUri(d)
          .showImageOnFail(d)
          .showImageOnLoading(R.drawable.image_bg_on_loading)
          .cacheInMemory(true)
          .cacheOnDisk(true).build();
       } else {
        displayOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
        .showImageOnFail(R.drawable.pic_video_thumb_home)
        
        .showImageOnLoading(R.drawable.image_bg_on_loading)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
       }
      }
            
        }

        /**
         * Swaps the list and tells the ViewPager to recount. The ViewPager reads pages through
         * getCount and instantiateItem, so the new list takes effect from here on.
         */
        public void setVideoList(List<VideoObjectNew> list) {
            mVideoList = list;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent and added to the pager by hand; the returned view is the
            // page key that isViewFromObject compares by identity.
            View itemView = mInflater.inflate(R.layout.view_video_content_slider, null);
            VideoThumb vt = (VideoThumb) itemView.findViewById(R.id.pager_video_thumb);
            TextView title = (TextView) itemView.findViewById(R.id.video_content_title);

            initialVideoThumb(vt, position, title);

            ((ViewPager) container).addView(itemView);

            return itemView;
        }

        /**
         * Fills one page: the title (upper-cased with the default locale on tablets) and a
         * thumbnail chosen by channel, then a click listener that plays the video.
         */
        private void initialVideoThumb(VideoThumb vt, final int position, TextView title) {
            String videoTitle = mVideoList.get(position).getVideoTitle();
            String displayTitle = (mIsTablet) ? videoTitle.toUpperCase(Locale.getDefault()) : videoTitle;
            title.setText(displayTitle);

            if (currentChannel.equalsIgnoreCase(getString(R.string.channel_vlog_video))) {
                // Vlog hosts get a fixed portrait picked by the start of the video title
                if (mVideoList.get(position).getVideoTitle().startsWith("Bea")
                        || mVideoList.get(position).getVideoTitle().startsWith("BEA")
                        || mVideoList.get(position).getVideoTitle().startsWith("bea")) {
                    // Only the three spellings tested here match; a title starting with any other
                    // mix of cases falls through to the video's own thumbnail.
                    ImageLoader.getInstance().displayImage("http://media.example/uploads/host-one-photo.jpg", 
                            vt.getImageView(), displayOptions);
                    vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (mVideoList.get(position).getVideoTitle().startsWith("Cleo")
                        || mVideoList.get(position).getVideoTitle().startsWith("CLEO")
                        || mVideoList.get(position).getVideoTitle().startsWith("cleo")) {

                    ImageLoader.getInstance().displayImage("http://media.example/uploads/host-two.jpg", 
                            vt.getImageView(), displayOptions);
                    vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (mVideoList.get(position).getVideoTitle().startsWith("Dora")
                        || mVideoList.get(position).getVideoTitle().startsWith("DORA")
                        || mVideoList.get(position).getVideoTitle().startsWith("dora")) {
                    ImageLoader.getInstance().displayImage("http://media.example/uploads/host-three-pic-.jpg", 
                            vt.getImageView(), displayOptions);
                    vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

                } else if (mVideoList.get(position).getVideoTitle().startsWith("Edie")
                        || mVideoList.get(position).getVideoTitle().startsWith("EDIE")
                        || mVideoList.get(position).getVideoTitle().startsWith("edie")) {

                    ImageLoader.getInstance().displayImage("http://media.example/uploads/HostFour.jpg", 
                            vt.getImageView(), displayOptions);
                    vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else  {
                    // Vlog titles without a listed start use their own thumbnail URL, cropped like
                    // the portraits.
                    ImageLoader.getInstance().displayImage(mVideoList.get(position).getThumbnailUrl(), 
                            vt.getImageView(), displayOptions);
                    vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            } else if (mVideoList.get(position).getThumbnailUrl() == null
                    || mVideoList.get(position).getThumbnailUrl().trim().isEmpty()) {
                Drawable d = loadBitmap(mVideoList.get(position).getVideoTitleWeek());
                if (d != null) {
                    vt.setThumb(d);
                    vt.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } else {
                // Remote thumbnails of the other channels are stretched to fill the view, unlike
                // the cropped vlog images.
                ImageLoader.getInstance().displayImage(mVideoList.get(position).getThumbnailUrl(), 
                        vt.getImageView(), displayOptions);
                vt.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            }

            vt.setClickable(true);
            // The listener reads mVideoList when clicked, so after setVideoList it plays whatever
            // video is now at that position.
            vt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i("totally_pregnant", "VideoInContent - playing video with id: " + mVideoList.get(position).getId());

                    onVideoClicked(mVideoList.get(position));

                }
            });

        }

        @Override
        public float getPageWidth(int position) {
            // Tablets show each page at 0.24 of the pager width, so about four thumbnails fit side
            // by side; phones keep the default full width.
            return (mIsTablet) ? 0.24f : super.getPageWidth(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mVideoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Keeps PagerAdapter's default POSITION_UNCHANGED, so on notifyDataSetChanged the
         * ViewPager keeps the pages it has already built and only adjusts to the new count.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        /**
         * Returns the index of the first video whose title week equals week, or 0 if none does.
         * For example, with title weeks [4, 5, 6], week 6 gives 2, while week 9 runs past the end
         * and gives 0.
         */
        public int getPositionOfWeek(long week) {
            int pos = 0;
            while((pos < mVideoList.size()) 
                    && ((int) week != mVideoList.get(pos).getVideoTitleWeek())) {
               pos++;
            }
            pos = (pos < mVideoList.size()) ? pos : 0;
            return pos;
         }
        

        /**
         * Loads a bundled thumbnail from assets for a week. The path pattern depends on the
         * channel label; any other channel gets an empty pattern. Open or decode failures are
         * swallowed, and the method then returns null.
         */
        private Drawable loadBitmap(int week) {

            if (currentChannel.equalsIgnoreCase(getString(R.string.channel_40weeks_video))) {
                mFILE = "video_thumbs/week_%s.png";

            } else if (currentChannel.equalsIgnoreCase(getString(R.string.channel_3d_video))) {
                mFILE = "video_3d/member_week_%s.png";

            } else if (currentChannel.equalsIgnoreCase(getString(R.string.channel_trimester_video))) {
                mFILE = "video_trimester/%s_trimester.jpg";

            } else {
                mFILE = "";
            }

            // These resources give the returned BitmapDrawable the screen density.
            Resources res = getResources();
            // Asset names use a two-digit week or trimester number
            String wk = (currentChannel.equalsIgnoreCase(getString(R.string.channel_trimester_video)))
                    ? String.valueOf(Utils.getTrimester(week)) : String.valueOf(week);
            // For example, week 7 on the 40weeks row gives "07" and the path
            // video_thumbs/week_07.png; week 12 stays "12". On the trimester row the trimester
            // number from Utils.getTrimester is padded the same way.
            String curr_week = String.format(mFILE, wk.length() == 1 ? ("0" + wk) : wk);
            InputStream is = null;
            AssetManager assetManager = null;
            Bitmap bitmap = null;
            try {
                assetManager = getActivity().getAssets();
                is = assetManager.open(curr_week);
                // BitmapFactory.decodeStream returns null for data it cannot decode, which this
                // method also turns into a null result.
                bitmap = BitmapFactory.decodeStream(is);

            } catch (IOException e) {

            } finally {
                // The stream is closed in finally whether decoding worked or not, and a failure to
                // close it is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }
            }

            return (bitmap != null) ? new BitmapDrawable(res, bitmap) : null;
        }
    }
}
