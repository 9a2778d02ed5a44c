package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.SpinnerAdapter;
import android.widget.VideoView;

import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.data.VideoObjectNew;
import com.quaviria.android.events.ShowVideoChannelEvent;
import com.quaviria.android.ui.PagerContainer;
import com.quaviria.android.ui.VideoThumb;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video channels of a week, the deep link, playing, and the offline screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        VideoBaseFragmentBrand.mVideosMap.clear();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static void setNetwork(int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED) : null);
    }

    private ContentActivity openVideos(int week) throws Exception {
        Utils.updateWeekInDB(app(), week);
        final ContentActivity activity = openInContent("video");
        waitFor("videos", () -> activity.findViewById(R.id.video_progress).getVisibility() == View.GONE);
        return activity;
    }

    private static List<String> labels(IcsSpinner spinner) {
        List<String> ans = new ArrayList<String>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ans.add((String) adapter.getItem(i));
        }
        return ans;
    }

    private static ViewPager pager(ContentActivity activity, int containerId) {
        return ((PagerContainer) activity.findViewById(containerId)).getViewPager();
    }

    private static List<String> titles(ListView list) {
        List<String> ans = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ans.add(((VideoObjectNew) list.getAdapter().getItem(i)).getVideoTitle());
        }
        return ans;
    }

    @Test
    public void listsTheChannelsAndTheWeeksVideos() throws Exception {
        ContentActivity activity = openVideos(20);
        IcsSpinner spinner = (IcsSpinner) activity.findViewById(R.id.video_content_channel_spinner);
        assertEquals(Arrays.asList("All Video Channels", "40 Weeks", "3D Baby"), labels(spinner));

        // All channels: one pager row per channel, each turned to the current week.
        ViewPager weeks = pager(activity, R.id.pager_container_40weeks1);
        assertTrue(weeks.isShown());
        assertEquals(2, weeks.getAdapter().getCount());
        assertEquals(1, weeks.getCurrentItem());
        assertEquals(1, pager(activity, R.id.pager_container_3D).getAdapter().getCount());

        // One channel: its videos in a list, scrolled to the week.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) activity.findViewById(R.id.video_content_list_view);
        assertTrue(list.isShown());
        assertEquals(Arrays.asList("Week 12 Development", "Week 20 Development"), titles(list));
        assertEquals(1, list.getSelectedItemPosition());
    }

    @Test
    public void theHomePreviewFallsBackToTheWeek40PictureAndOpensTheVideos() throws Exception {
        Utils.updateWeekInDB(app(), 20);
        final PreviewActivity activity = start(PreviewActivity.class, null);
        activity.changeCurrentFragment("video", false);
        idle();
        final VideoThumb thumb = (VideoThumb) activity.findViewById(R.id.video_thumb);
        waitFor("thumbnail", () -> thumb.getVisibility() == View.VISIBLE);
        // Week 20 has no 3D video.
        assertEquals(R.drawable.member_week_40, shadowOf(thumb.getImageView().getDrawable()).getCreatedFromResId());

        thumb.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("video", next.getBundleExtra(Intent.EXTRA_INTENT).getString(ContentActivity.KEY_FRAGMENT_KEY));
    }

    @Test
    public void theVideoDeepLinkOpensItsChannelAndWeek() throws Exception {
        String screen = WheelHelper.mapDeepLinkUrlToFragment("weeks://video/40weeks-videos/12");
        final ContentActivity activity = openInContent(screen);
        waitFor("videos", () -> activity.findViewById(R.id.video_progress).getVisibility() == View.GONE);

        assertEquals(12, Utils.getWeekNumber(activity));
        IcsSpinner spinner = (IcsSpinner) activity.findViewById(R.id.video_content_channel_spinner);
        assertEquals("40 Weeks", spinner.getSelectedItem());
        ListView list = (ListView) activity.findViewById(R.id.video_content_list_view);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(null, EventBus.getDefault().getStickyEvent(ShowVideoChannelEvent.class));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletTheVideosFillTheChannelRows() throws Exception {
        // Tablets have no channel spinner to refill.
        ContentActivity activity = openVideos(20);
        assertEquals(null, activity.findViewById(R.id.video_content_channel_spinner));
        assertEquals(2, pager(activity, R.id.pager_container_40weeks1).getAdapter().getCount());
        assertEquals(1, pager(activity, R.id.pager_container_3D).getAdapter().getCount());
    }

    /** Taps the week's 40-weeks thumbnail and starts the player it asks for. */
    private VideoView play() throws Exception {
        ContentActivity activity = openVideos(20);
        ViewPager weeks = pager(activity, R.id.pager_container_40weeks1);
        View thumb = null;
        for (int i = 0; i < weeks.getChildCount() && thumb == null; i++) {
            View page = weeks.getChildAt(i);
            if (((TextView) page.findViewById(R.id.video_content_title)).getText().toString().equals("Week 20 Development")) {
                thumb = page.findViewById(R.id.pager_video_thumb);
            }
        }
        thumb.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return (VideoView) start(VideoPlayerActivity.class, intent).findViewById(R.id.video_player);
    }

    @Test
    public void aFastConnectionPlaysHighResolutionFallingBackToLowOnError() throws Exception {
        VideoView view = play();
        ShadowVideoView video = shadowOf(view);
        assertTrue(video.getVideoPath(), video.getVideoPath().endsWith("/media/week20_high.mp4"));

        video.getOnErrorListener().onError(null, 1, 0);
        assertTrue(video.getVideoPath(), video.getVideoPath().endsWith("/media/week20_low.mp4"));
    }

    @Test
    public void aSlowConnectionPlaysLowResolution() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        ShadowVideoView video = shadowOf(play());
        assertTrue(video.getVideoPath(), video.getVideoPath().endsWith("/media/week20_low.mp4"));
    }

    @Test
    public void aBrandedVideoWithOnlyHighResolutionPlaysItOnASlowConnection() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.HIGH_RES_URL, "http://127.0.0.1:8089/media/week12_high.mp4")
                .putExtra(VideoPlayerActivity.IS_BRANDED, true);
        VideoPlayerActivity activity = start(VideoPlayerActivity.class, intent);
        VideoView view = (VideoView) activity.findViewById(R.id.video_player);
        assertEquals("http://127.0.0.1:8089/media/week12_high.mp4", shadowOf(view).getVideoPath());
    }

    @Test
    public void offlineThePlayerOffersAReloadThatPlaysOnceOnline() throws Exception {
        setNetwork(0, 0, false);
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.HIGH_RES_URL, "http://127.0.0.1:8089/media/week12_high.mp4")
                .putExtra(VideoPlayerActivity.LOW_RES_URL, "http://127.0.0.1:8089/media/week12_low.mp4")
                .putExtra(VideoPlayerActivity.IS_BRANDED, true);
        VideoPlayerActivity activity = start(VideoPlayerActivity.class, intent);
        assertEquals(null, activity.findViewById(R.id.video_player));

        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        activity.findViewById(R.id.offline_retry_btn).performClick();
        idle();
        VideoView view = (VideoView) activity.findViewById(R.id.video_player);
        assertEquals("http://127.0.0.1:8089/media/week12_high.mp4", shadowOf(view).getVideoPath());
    }
}
