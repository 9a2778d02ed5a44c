/*
 * Shows videos grouped by channel in a fragment. The loader's cursor reaches populateUIFromData,
 * which parses it into two shared maps: one of per-channel lists and one keyed by id. Four
 * ThumbsPagerAdapter instances read the channel lists to fill four horizontal ViewPagers. On
 * phones a channel spinner and a cursor-backed ListView are added, and setFilter switches between
 * the scroll view of pagers (ALL_VIDEOS) and the filtered list (a single channel). Thumb taps and
 * list clicks both resolve the video through the id map and pass it to onVideoClicked, and
 * onCreate must build the maps before onCreateView builds the adapters.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.VideoChannelSpinnerAdapter;
import com.quaviria.android.adapters.VideoListAdapter;
import com.quaviria.android.data.VideoObject;
import com.quaviria.android.events.ShowVideoChannelEvent;
import com.quaviria.android.interfaces.VideoQuery;
import com.quaviria.android.ui.PagerContainer;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.ui.icsspinner.IcsAdapterView;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class VideoInContent
        extends VideoBaseFragment
        implements AdapterView.OnItemClickListener, VideoQuery {

    // Local store of videos, filled when the Loader has loaded data.
    private HashMap<String, ArrayList<VideoObject>> mVideosByChannel;
    /**
     * Keyed by String.valueOf of the numeric video id, so every lookup from a list or thumb click
     * must convert the id the same way; the channel map above is keyed by channel strings, and its
     * lists are cleared and refilled on each load, not replaced.
     */
    private HashMap<String, VideoObject> mVideosById;


    // Adapters for populating data into UI elements
    private ThumbsPagerAdapter mWeeks40Adapter;
    private ThumbsPagerAdapter m3DAdapter;
    private ThumbsPagerAdapter mVLogAdapter;
    private ThumbsPagerAdapter mTrimesterAdapter;

    /**
     * Tablets get only the four pagers, while phones also get the spinner and the filtered list;
     * many branches below test this flag.
     */
    private boolean mIsTablet;

    static public final String PREF_VIDEO_WATCHED_COUNTER = "video_watched_counter";

    // Widgets in the View
    private IcsSpinner mChannelSpinner;
    private ListView mVideoList;
    private View mRootView;
    private ViewPager mViewPager_40weeks;
    private ViewPager mViewPager_3d;
    private ViewPager mViewPager_vlog;
    private ViewPager mViewPager_trimester;
    private VideoListAdapter mVideoListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Screen-enter analytics are sent once per fragment creation, paired with the exit events
        // sent in onDestroy.
        Track.trackScreen(getActivity().getBaseContext(), "myvideo");

        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "video", "enter");

        HashMap<String,Object> props = new HashMap();
        props.put("screen name", Track.getMixPanelScreenName("video"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);   

        // Initialize HashMaps. These are populated when the loader delivers data.
        mVideosByChannel = new HashMap<String, ArrayList<VideoObject>>();
        // The maps must exist before onCreateView, because each ThumbsPagerAdapter constructor
        // writes an empty list for its channel into mVideosByChannel.
        mVideosById = new HashMap<String, VideoObject>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_video_content, container, false);
        // Must be set before setFilter, which branches on it; setFilter also runs before
        // initVideoListAndSpinner, so on first creation the list adapter is still null there, and
        // the list gets its channel later in populateUIFromData.
        mIsTablet = WeeksApp.isTablet();

        // Default filter
        setFilter(WeeksApp.VideoChannelEnum.ALL_VIDEOS);

        // Initialize the pagers
        initPagers();

        // Initialize the list view if we're a phone
        if (!mIsTablet) {
            // On tablets mVideoList, mVideoListAdapter and mChannelSpinner stay null, so every
            // later use of them is guarded by mIsTablet or a null check.
            initVideoListAndSpinner();
        }

        return mRootView;
    }

    @Override
    protected void updateView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // A sticky ShowVideoChannelEvent asks this screen to open on a given channel; it is
        // removed after reading so it applies to one view creation only.
        ShowVideoChannelEvent event = EventBus.getDefault().getStickyEvent(ShowVideoChannelEvent.class);
        if(event != null){
            EventBus.getDefault().removeStickyEvent(event);
            WeeksApp.VideoChannelEnum channel = event.getChannel();

            if(!mIsTablet){
                // A change of selection reaches the spinner listener, which maps the position back
                // through VideoChannelEnum.values() and calls setFilter, so getVal must match the
                // enum's declaration order.
                mChannelSpinner.setSelection(channel.getVal()); // update spinner
            }
            // Only a positive week is written through Utils.updateWeekInDB; zero or less leaves
            // the stored week alone.
            if(event.getWeek() > 0){
                Utils.updateWeekInDB(getActivity().getBaseContext(), event.getWeek());
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Exit analytics mirror the enter events from onCreate; getActivity must still return the
        // activity at this point.
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "video", "exit");

        HashMap<String,Object> props = new HashMap();
        props.put("screen name", Track.getMixPanelScreenName("video"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "exit-screen", props);   
    }

    protected void setFilter(final WeeksApp.VideoChannelEnum videoChannel) {
        // Tablets log one fixed event for any channel; phones log the prefix plus the channel's
        // stringValueOf text, lower-cased with the default locale.
        if(mIsTablet){
            Track.logAppboyEvent(getActivity().getBaseContext(), "myvideo");
        }else{
            String eventName = WeeksApp.VideoChannelEnum.stringValueOf(videoChannel).toLowerCase(Locale.getDefault());
            Track.logAppboyEvent(getActivity().getBaseContext(), "myvideo-" + eventName);
        }

        // Null on tablets and on the first call from onCreateView; in those cases the list adapter
        // gets its channel in populateUIFromData instead.
        if(mVideoListAdapter != null){
            mVideoListAdapter.setChannel(videoChannel);
        }

        super.setFilterByChannel(videoChannel);

        if (!mIsTablet) {

            LinearLayout videoListLayout = (LinearLayout) mRootView.findViewById(R.id.video_primary_view);
            ScrollView videoPagers = (ScrollView) mRootView.findViewById(R.id.video_content_all_pagers_view);

            // Example: choosing ALL_VIDEOS hides video_primary_view and shows the pager scroll
            // view; choosing any other channel does the reverse.
            if (!videoChannel.equals(WeeksApp.VideoChannelEnum.ALL_VIDEOS)) {
                videoListLayout.setVisibility(View.VISIBLE);
                videoPagers.setVisibility(View.GONE);
            } else {
                videoListLayout.setVisibility(View.GONE);
                videoPagers.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each of the four PagerContainer views wraps a ViewPager, and each pager gets its own
     * ThumbsPagerAdapter fixed to one channel; all four read the shared mVideosByChannel.
     */
    private void initPagers(){

        PagerContainer container_40weeks = (PagerContainer) mRootView.findViewById(R.id.pager_container_40weeks);
        PagerContainer container_3d = (PagerContainer) mRootView.findViewById(R.id.pager_container_3D);
        PagerContainer container_vlog = (PagerContainer) mRootView.findViewById(R.id.pager_container_vlog);
        PagerContainer container_trimester = (PagerContainer) mRootView.findViewById(R.id.pager_container_trimester);
        
        mViewPager_40weeks = container_40weeks.getViewPager();
        mViewPager_3d = container_3d.getViewPager();
        mViewPager_vlog = container_vlog.getViewPager();
        mViewPager_trimester = container_trimester.getViewPager();

        mWeeks40Adapter = new ThumbsPagerAdapter(WeeksApp.VideoChannelEnum.FOURTY_WEEKS);
        m3DAdapter = new ThumbsPagerAdapter(WeeksApp.VideoChannelEnum.THREE_D);
        mVLogAdapter = new ThumbsPagerAdapter(WeeksApp.VideoChannelEnum.VLOG);
        mTrimesterAdapter = new ThumbsPagerAdapter(WeeksApp.VideoChannelEnum.TRIMESTER);

        mViewPager_40weeks.setAdapter(mWeeks40Adapter);
        mViewPager_3d.setAdapter(m3DAdapter);
        mViewPager_vlog.setAdapter(mVLogAdapter);
        mViewPager_trimester.setAdapter(mTrimesterAdapter);

        if(mIsTablet){
            // On tablets several pages are visible at once (see getPageWidth), so a small pixel
            // gap separates neighbouring thumbs.
            mViewPager_40weeks.setPageMargin(5);
            mViewPager_3d.setPageMargin(5);
            mViewPager_vlog.setPageMargin(5);
            mViewPager_trimester.setPageMargin(5);
        }

        // Keeps three pages on each side of the current one alive, so nearby thumbnails are not
        // inflated and loaded again on every swipe.
        mViewPager_40weeks.setOffscreenPageLimit(3);
        mViewPager_3d.setOffscreenPageLimit(3);
        mViewPager_vlog.setOffscreenPageLimit(3);
        mViewPager_trimester.setOffscreenPageLimit(3);

    }


    private void initVideoListAndSpinner(){

        // Only if phone
        if (!mIsTablet) {

            // The ListView shows the filtered list of videos
            mVideoList = (ListView) mRootView.findViewById(R.id.video_content_list_view);
            // Created without a cursor; populateUIFromData swaps the loader's cursor in and
            // onLoaderReset swaps it out.
            mVideoListAdapter = new VideoListAdapter(getActivity(), null);
            mVideoList.setAdapter(mVideoListAdapter);
            // Item clicks go to onItemClick, which relies on the adapter reporting the video id as
            // the row id.
            mVideoList.setOnItemClickListener(this);

            // The filter spinner (channel selection)
            mChannelSpinner = (IcsSpinner) mRootView.findViewById(R.id.video_content_channel_spinner);
            mChannelSpinner.setGravity(Gravity.CENTER);
            VideoChannelSpinnerAdapter channelSpinnerAdapter = new VideoChannelSpinnerAdapter(getActivity());
            mChannelSpinner.setAdapter(channelSpinnerAdapter);
            mChannelSpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {

                // The selected position indexes VideoChannelEnum.values(), so the spinner adapter
                // must list channels in the enum's declaration order.
                @Override
                public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                    // Change our filter
                    setFilter(WeeksApp.VideoChannelEnum.values()[position]);

                }

                @Override
                public void onNothingSelected(IcsAdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Rebuilds both maps from the loader's cursor, refreshes every pager, hands the same cursor to
     * the phone list and scrolls to the current week. Channel lists are cleared rather than
     * removed, so the keys the pager adapters read in getCount remain present even when a channel
     * has no rows in the new data.
     */
    @Override
    public void populateUIFromData(Cursor newData) {
        // Parse the data into our videos.
        for (String key : mVideosByChannel.keySet()) {
            mVideosByChannel.get(key).clear();
        }
        mVideosById.clear();

        // An empty cursor skips the loop, leaving every list empty and every pager count at zero.
        if (newData.moveToFirst()) {
            boolean hasRow = true;
            while (hasRow) {
                // The column constants are indexes into the loader's cursor, so they must line up
                // with its projection.
                String channel = newData.getString(CHANNEL);
                String title = newData.getString(TITLE);
                int week = newData.getInt(WEEK);
                long id = newData.getLong(VIDEO_ID);

                String subChannel = newData.getString(VIDEO_SUB_CHANNEL);

                String vloggerThumbnail = newData.getString(VIDEO_VLOGGER_THUMBNAIL);

                VideoObject video = new VideoObject(id, week, title, channel, subChannel, vloggerThumbnail);

                // Add to videobyId
                mVideosById.put(String.valueOf(id), video);

                // Then add to the correct bucket
                if (!mVideosByChannel.containsKey(channel)) {
                    // Unseen channels get a new bucket here; a pager only finds its videos if the
                    // cursor's channel string equals VideoChannelEnum.stringValueOf for that
                    // pager's channel.
                    mVideosByChannel.put(channel, new ArrayList<VideoObject>());
                }
                mVideosByChannel.get(channel).add(video);
                hasRow = newData.moveToNext();
            }
        }

        // Sort each channel's videos
        for (String key : mVideosByChannel.keySet()) {
            // Sorted by VideoObject's natural ordering; pager positions and getPositionOfWeek
            // index into these sorted lists.
            Collections.sort(mVideosByChannel.get(key));
        }

        // Update data
        m3DAdapter.notifyDataSetChanged();
        // ViewPager requires notifyDataSetChanged whenever the value getCount returns changes, so
        // every pager is notified after the lists are rebuilt.
        mTrimesterAdapter.notifyDataSetChanged();
        mVLogAdapter.notifyDataSetChanged();
        mWeeks40Adapter.notifyDataSetChanged();
        if (!mIsTablet) {
            // The parsing loop left the cursor past its last row, so it is rewound before the list
            // adapter takes it.
            newData.moveToFirst();
            mVideoListAdapter.setChannel(getChannelFilter());
            mVideoListAdapter.swapCursor(newData);
        }
        // Scroll to this week
        long week = Utils.getWeekNumber(getActivity());
        // The week from Utils.getWeekNumber is used unchanged as the week to find in each pager or
        // in the list.
        scrollToWeekVideos(week);

    }

    /**
     * With ALL_VIDEOS every pager smooth-scrolls to its own match for the week; with a single
     * channel only the phone list moves. Positions come from getPositionOfWeek, which falls back
     * to 0 when the week is absent.
     */
    private void scrollToWeekVideos(long selectedWeek){

        if(getChannelFilter() == WeeksApp.VideoChannelEnum.ALL_VIDEOS){
            mViewPager_40weeks.setCurrentItem(mWeeks40Adapter.getPositionOfWeek(selectedWeek),true);
            mViewPager_3d.setCurrentItem(m3DAdapter.getPositionOfWeek(selectedWeek),true);
            mViewPager_vlog.setCurrentItem(mVLogAdapter.getPositionOfWeek(selectedWeek),true);
            mViewPager_trimester.setCurrentItem(mTrimesterAdapter.getPositionOfWeek(selectedWeek),true);
         }else{
            int position = mVideoListAdapter.getPositionOfWeek(selectedWeek);
            mVideoList.setSelection(position);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Null on tablets, where the list is never built.
        if (mVideoListAdapter != null) {
            // If not having the ListView will crash
            mVideoListAdapter.swapCursor(null);
        }
        super.onLoaderReset(arg0);
    }


    /**
     * Called as the ListView item click listener.
     *
     * @see android.widget.AdapterView.OnItemClickListener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // videoId is passed as the id if parent is the ListView.
        Logger.i("totally_pregnant", "VideoInContent - playing video from channel: " + String.valueOf(id));
        // The id is converted with String.valueOf to match the keys written in populateUIFromData;
        // an id not in the map yields null here.
        onVideoClicked(mVideosById.get(String.valueOf(id)));
    }

    /**
     * Pages map one-to-one onto this channel's list in mVideosByChannel, so page n shows the n-th
     * video of the sorted list. As an inner class it reads the fragment's maps, mIsTablet and
     * pagers directly, and it must be built while the fragment is attached because its inflater
     * field calls getActivity.
     */
    private class ThumbsPagerAdapter extends PagerAdapter implements VideoQuery {
        private WeeksApp.VideoChannelEnum mChannel; // Used to look up this adapter's videos
        /**
         * Measured size of this adapter's pager, captured on the first loadBitmap call and used as
         * the requested decode size.
         */
        private int mWidth;
        private int mHeight;
        private boolean mSizesTaken = false;
        /**
         * Asset path template with one %s slot; it stays null for VLOG and ALL_VIDEOS, which turns
         * off the asset thumbnail branch in loadBitmap.
         */
        private String mFILE;

        /**
         * Shared by the remote vlogger portraits and the first asset display; both show the
         * default thumb drawable on an empty address or a failed load, and both cache in memory
         * and on disk.
         */
        DisplayImageOptions displayOptions;

        // The inflater for loading views
        private LayoutInflater mInflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        /**
         * Constructor
         */
        public ThumbsPagerAdapter(WeeksApp.VideoChannelEnum channel) {
            mChannel = channel;

            if (mChannel == WeeksApp.VideoChannelEnum.FOURTY_WEEKS) {
                // Example: week 7 is padded to "07", giving video_thumbs/week_07.png.
                mFILE = "video_thumbs/week_%s.png";
            } else if (mChannel == WeeksApp.VideoChannelEnum.THREE_D) {
                mFILE = "video_3d/member_week_%s.png";
            } else if (mChannel == WeeksApp.VideoChannelEnum.TRIMESTER) {
                mFILE = "video_trimester/%s_trimester.jpg";
            }

            // If empty, we'll lazily initialize this one here
            if (!mVideosByChannel.containsKey(WeeksApp.VideoChannelEnum.stringValueOf(mChannel))) {
                // Makes sure getCount and initialVideoThumb find a list for this channel before
                // any data is loaded, so a fresh pager reports zero pages instead of failing.
                mVideosByChannel.put(WeeksApp.VideoChannelEnum.stringValueOf(mChannel), new ArrayList<VideoObject>());
            }

            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
                    .showImageOnFail(R.drawable.pic_video_thumb_home)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand below; the view itself is returned as
            // the page key, which isViewFromObject compares by identity and destroyItem removes.
            View view = mInflater.inflate(R.layout.view_video_content_slider, null);

            // Initialize the video thumb
            VideoThumb vt = (VideoThumb) view.findViewById(R.id.pager_video_thumb);
            TextView videoTitle = (TextView) view.findViewById(R.id.video_content_title);

            initialVideoThumb(vt, position, videoTitle);

            // And add this view to the pager:
            ((ViewPager) container).addView(view);
            return (view);
        }
        /**
         * Initiates the thumbs in the VideoThumb view
         */
        private void initialVideoThumb(VideoThumb vt, int position, TextView title) {
            // The video is taken by position from this channel's list, so position must be below
            // getCount.
            String channel = WeeksApp.VideoChannelEnum.stringValueOf(mChannel);
            VideoObject video = mVideosByChannel.get(channel).get(position);
            if (video != null) {
                String titleStr = video.getTitle();
                if(mIsTablet){
                    // Tablets show titles in upper case using the default locale.
                    titleStr = titleStr.toUpperCase(Locale.getDefault());
                }
                title.setText(titleStr);
                // The id is stored as a boxed long and read back as Long in the click handler,
                // then looked up in mVideosById with the same String.valueOf conversion.
                vt.setTag(video.getId());
                vt.setClickable(true);
                vt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long videoId = (Long) v.getTag();
                        Logger.i("totally_pregnant","VideoInContent - playing video with id: " + String.valueOf(videoId));
                        onVideoClicked(mVideosById.get(String.valueOf(videoId)));
                    }
                });

                // Vlogger thumbnails are picked by the title prefix
                if (mChannel == WeeksApp.VideoChannelEnum.VLOG) {
                    // A title that begins with one of four fixed names, written capitalised, all
                    // upper case or all lower case, gets a fixed remote portrait; any other VLOG
                    // title goes through loadBitmap. In both cases the image is center-cropped to
                    // fill the thumb.
                    String titleTxt = video.getTitle();
                    if (titleTxt.startsWith("Ali") || titleTxt.startsWith("ALI") || titleTxt.startsWith("ali")) {
                        ImageLoader.getInstance().displayImage("http://www.vendor-site.example/en-usa/wp-content/uploads/sites/7/2014/02/ali-photo.jpg", vt.getImageView(), displayOptions);
                        vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (titleTxt.startsWith("Alex") || titleTxt.startsWith("ALEX") || titleTxt.startsWith("alex")) {
                        ImageLoader.getInstance().displayImage("http://www.vendor-site.example/en-usa/wp-content/uploads/sites/7/2014/02/alex.jpg", vt.getImageView(), displayOptions);
                        vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (titleTxt.startsWith("Paula") || titleTxt.startsWith("PAULA") || titleTxt.startsWith("paula")) {
                        ImageLoader.getInstance().displayImage("http://www.vendor-site.example/en-usa/wp-content/uploads/sites/7/2014/02/paula-pic-.jpg", vt.getImageView(), displayOptions);
                        vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (titleTxt.startsWith("Hannah") || titleTxt.startsWith("HANNAH") || titleTxt.startsWith("hannah")) {
                        ImageLoader.getInstance().displayImage("http://www.vendor-site.example/en-usa/wp-content/uploads/sites/7/2014/02/Hannah.jpg", vt.getImageView(), displayOptions);
                        vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        loadBitmap(vt.getImageView(), video.getWeek(), position);
                        vt.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                } else {
                    // Other channels keep the ImageView's scale type from the layout.
                    loadBitmap(vt.getImageView(), video.getWeek(), position);
                }

            } else {
                vt.setClickable(false);
            }
        }

        /**
         * Ensures phones won't see your neighbouring videos, while tablet will.
         */
        @Override
        public float getPageWidth(int position) {
            // On tablets a page takes 0.24 of the pager width, so four whole thumbs fit side by
            // side with part of a fifth; phones keep the default 1.0 so neighbouring pages stay
            // hidden.
            return ((mIsTablet) ? 0.24f : super.getPageWidth(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Read from the shared map on each call, so the count follows every reload once
            // notifyDataSetChanged has been called.
            return mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(mChannel)).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so ViewPager keeps existing pages across
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }


        /**
         * Scans linearly for the first matching video: the trimester channel matches on equal
         * Utils.getTrimester values, every other channel on an equal week. Example: weeks [4, 5,
         * 6] with week 5 gives 1, while week 9 runs pos up to 3, which equals getCount and so
         * becomes 0.
         */
        public int getPositionOfWeek(long week) {
            String channel = WeeksApp.VideoChannelEnum.stringValueOf(mChannel);
            ArrayList<VideoObject> videos = mVideosByChannel.get(channel);
            int pos = 0;
            while (pos < videos.size()) {
                if ((mChannel == WeeksApp.VideoChannelEnum.TRIMESTER && Utils.getTrimester(videos.get(pos).getWeek()) == Utils.getTrimester(week))
                    || (mChannel != WeeksApp.VideoChannelEnum.TRIMESTER && week == videos.get(pos).getWeek())) {
                    break;
                }
                pos++;
            }

            // A scan that found nothing ends at the list size, which maps to the first page; an
            // empty list also gives 0.
            pos = (pos >= getCount()) ? 0 : pos;
            return pos;
        }


        private void loadBitmap(ImageView iv, int week, int position) {

            // Sizes are taken once per adapter from the pager for this adapter's channel, as that
            // pager's measured pixels at the moment of the first call.
            if(!mSizesTaken){
                if (mChannel.equals(WeeksApp.VideoChannelEnum.FOURTY_WEEKS)) {
                    mWidth = mViewPager_40weeks.getMeasuredWidth();
                    mHeight = mViewPager_40weeks.getMeasuredHeight();
                    mSizesTaken = true;
                }else if (mChannel.equals(WeeksApp.VideoChannelEnum.THREE_D)) {
                    mWidth = mViewPager_3d.getMeasuredWidth();
                    mHeight = mViewPager_3d.getMeasuredHeight();
                    mSizesTaken = true;
                }else if (mChannel.equals(WeeksApp.VideoChannelEnum.VLOG)) {
                    mWidth = mViewPager_vlog.getMeasuredWidth();
                    mHeight = mViewPager_vlog.getMeasuredHeight();
                    mSizesTaken = true;
                }else if (mChannel.equals(WeeksApp.VideoChannelEnum.TRIMESTER)) {
                    mWidth = mViewPager_trimester.getMeasuredWidth();
                    mHeight = mViewPager_trimester.getMeasuredHeight();
                    mSizesTaken = true;
                }
            }

            // Vlog thumbnails come from the row's vlogger thumbnail string, parsed as a Uri and
            // opened through the ContentResolver only to read the image bounds, after which
            // ImageLoader displays it with the sampled options.
            if (mChannel.equals(WeeksApp.VideoChannelEnum.VLOG)) {
                String filename = mVideosByChannel.get(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.VLOG)).get(position).getVloggerThumbnaill();
                if (filename != null) {
                    try {
                        ParcelFileDescriptor pfd = getActivity().getContentResolver().openFileDescriptor(Uri.parse(filename), "r");
                        FileDescriptor fd = pfd.getFileDescriptor();
                        BitmapFactory.Options opt = getSampledBitmapOptionsFromFD(getResources().getDisplayMetrics().density, fd, mWidth, mHeight);
                        pfd.close();
                        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
                                .showImageOnFail(R.drawable.pic_video_thumb_home)
                                .decodingOptions(opt)
                                .build();
                        ImageLoader.getInstance().displayImage(filename, iv, displayOptions);
                        // Success returns here; on a null name or any exception the default
                        // drawable is set and control falls through, but mFILE is null for VLOG,
                        // so nothing more is loaded.
                        return;
                    } catch (Exception e) {
                        Logger.d("totally_pregnant", "failed to put vlogger image, putting default image");
                        iv.setImageResource(R.drawable.pic_video_thumb_home);

                    }
                } else {
                    iv.setImageResource(R.drawable.pic_video_thumb_home);
                }
            }

            // Load the channel's thumbnail from the assets
            if (mFILE != null) {
                String fileName, fileNumber;
                if (mChannel.equals(WeeksApp.VideoChannelEnum.TRIMESTER)) {
                    fileNumber = String.valueOf(Utils.getTrimester(week));
                } else {
                    fileNumber = String.valueOf(week);
                }

                // Single-digit numbers get a leading zero: if getTrimester returns 2 the name
                // becomes video_trimester/02_trimester.jpg, while week 12 stays week_12.png.
                fileName = String.format(mFILE, (fileNumber.length() == 1) ? ("0" + fileNumber) : fileNumber);

                // The first display uses the adapter's cached options; the block below opens the
                // same asset to read its bounds and then displays it again with sampled decoding
                // options.
                ImageLoader.getInstance().displayImage("assets://" + fileName, iv, displayOptions);

                InputStream is = null;
                try {
                    is = getActivity().getAssets().open(fileName);
                    BitmapFactory.Options opt = getSampledBitmapOptionsFromStream(getResources().getDisplayMetrics().density, is, mWidth, mHeight);
                    is.close();
                    fileName = "assets://" + fileName;
                    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.pic_video_thumb_home)
                            .showImageOnFail(R.drawable.pic_video_thumb_home)
                            .decodingOptions(opt)
                            .build();
                    ImageLoader.getInstance().displayImage(fileName, iv, displayOptions);
                } catch (IOException e1) {
                    // If the asset can't be opened or read, the display call above is the only one
                    // made for this view.
                    e1.printStackTrace();
                } finally {

                    // Closes the stream when an exception came before the close inside the try
                    // block.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                    }

                }
            }
        }
    }

    /**
     * Builds decoding options that downsample and scale the bitmap
     * read from a FileDescriptor to the requested dimensions.
     *
     * @param density   The target display density.
     * @param fd        The FileDescriptor for decoding the bitmap.
     * @param reqWidth      The width of the requested bitmap.
     * @param reqHeight     The max height of the requested bitmap.
     **/
    public static BitmapFactory.Options getSampledBitmapOptionsFromFD(float density, FileDescriptor fd, int reqWidth, int reqHeight) {

        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight without
        // allocating pixels, and calculateInSampleSize then reads those fields.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Switched back so the options can drive a real decode; inTargetDensity takes the given
        // density rounded to an int.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inScaled = true;
        options.inTargetDensity = Math.round(density);

        return options;

    }

    /**
     * Returns 1 when the image fits within both requested bounds; otherwise it divides the shorter
     * side by its requested size and rounds. Example: a 1200x800 image requested at 400x300 gives
     * round(800/300) = 3, and a 600x900 image requested at 200x300 gives round(600/200) = 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * Builds decoding options that downsample and scale the bitmap
     * read from an InputStream to the requested dimensions.
     *
     * @param density   The target display density.
     * @param is The InputStream for decoding the bitmap.
     * @param reqWidth      The width of the requested bitmap.
     * @param reqHeight     The max height of the requested bitmap.
     **/
    public static BitmapFactory.Options getSampledBitmapOptionsFromStream(float density, InputStream is, int reqWidth, int reqHeight) {

        // Uses the same two passes as the file-descriptor variant; the bounds pass reads from the
        // caller's stream, which the caller closes, while ImageLoader loads the full image
        // separately from the asset address.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inScaled = true;
        options.inTargetDensity = Math.round(density);

        return options;

    }

}
