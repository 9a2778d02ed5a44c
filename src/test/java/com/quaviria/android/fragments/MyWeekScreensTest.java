package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.WeekInfoObject;
import com.quaviria.android.dialogs.DailyTipDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.ShowWeekinfoArticleEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.managers.SyncTipsPushMsgManager;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The week's articles, the week chooser's effect, an article page, failures. */
@RunWith(RobolectricTestRunner.class)
public class MyWeekScreensTest {

    private ContentActivity mActivity;

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        AppTestSupport.setUp();
        WeekInfoBaseFragment.sWeekToArticleMap.clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static List<String> titles(ListView list) {
        List<String> ans = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ans.add(((WeekInfoObject) adapter.getItem(i)).getTitle());
        }
        return ans;
    }

    private ListView openWeek(int week) throws Exception {
        Utils.updateWeekInDB(app(), week);
        mActivity = openInContent("myweek");
        final ListView list = (ListView) mActivity.findViewById(R.id.myweek_list_view);
        waitFor("articles", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    private StandardDialog shownDialog(Fragment f) {
        List<Fragment> children = f.getChildFragmentManager().getFragments();
        for (Fragment child : children != null ? children : new ArrayList<Fragment>()) {
            if (child instanceof StandardDialog) {
                return (StandardDialog) child;
            }
        }
        return null;
    }

    @Test
    public void listsTheCurrentWeeksArticlesAndAChosenWeeks() throws Exception {
        ListView list = openWeek(12);
        assertEquals(Arrays.asList("Week 12: End of the First Trimester"), titles(list));
        assertEquals(View.GONE, mActivity.findViewById(R.id.myweek_progress).getVisibility());

        // The week chooser writes the week through Utils, whose event refills the list.
        Utils.updateWeekInDB(app(), 20);
        idle();
        assertEquals(Arrays.asList("Halfway There: The Anatomy Scan"), titles(list));
    }

    @Test
    public void theHomePreviewShowsTheWeeksGuideAndOpensTheWeekScreen() throws Exception {
        Utils.updateWeekInDB(app(), 12);
        final PreviewActivity activity = start(PreviewActivity.class, null);
        final TextView guide = (TextView) activity.findViewById(R.id.weekinfo_preview_content);
        waitFor("weekly guide", () -> guide.getText().length() > 0);
        assertTrue(guide.getText().toString(), guide.getText().toString().startsWith("Reflexes are developing"));
        assertEquals(View.GONE, activity.findViewById(R.id.weekinfo_preview_progress).getVisibility());

        activity.findViewById(R.id.weekinfo_preview_more_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("myweek", next.getBundleExtra(Intent.EXTRA_INTENT).getString(ContentActivity.KEY_FRAGMENT_KEY));
    }

    @Test
    public void tappingAnArticleShowsItsPage() throws Exception {
        ListView list = openWeek(12);
        shadowOf(list).performItemClick(0);
        idle();

        ContentActivity activity = mActivity;
        assertEquals("myweek_article", activity.getCurrentFragmentKey());
        final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.myweek_article_webview));
        waitFor("article page", () -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals("http://weekinfo.example", web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h1>Week 12: End of the First Trimester</h1>"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myweek_article_chat_btn).getVisibility());
    }

    @Test
    public void aFailedArticleRequestShowsTheNoInternetDialog() throws Exception {
        WeekInfoObject missing = new Gson().fromJson("{\"id\":999,\"week\":12,\"title\":\"Gone\"}", WeekInfoObject.class);
        EventBus.getDefault().postSticky(new ShowWeekinfoArticleEvent(missing));
        final ContentActivity activity = openInContent("myweek_article");
        final Fragment page = activity.getSupportFragmentManager().findFragmentByTag("myweek_article");
        waitFor("error dialog", () -> shownDialog(page) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.myweek_article_progress).getVisibility());
    }

    @Test
    public void onlyTheArticleListsOwnFailureShowsTheDialogOnTheWeekScreen() throws Exception {
        openWeek(12);
        Fragment week = mActivity.getSupportFragmentManager().findFragmentByTag("myweek");
        EventBus.getDefault().post(new onNetworkErrorEvent("timeout", ServerCommunication.ApiTypes.GetVideos));
        idle();
        assertEquals(null, shownDialog(week));

        EventBus.getDefault().post(new onNetworkErrorEvent("timeout", ServerCommunication.ApiTypes.GetArticles));
        idle();
        assertNotNull(shownDialog(week));
    }

    @Test
    public void anArticleFailureWhileTheWeekScreenIsStoppedStillGivesItsDialog() throws Exception {
        openWeek(12);
        Fragment week = mActivity.getSupportFragmentManager().findFragmentByTag("myweek");
        AppTestSupport.controller(mActivity).pause().saveInstanceState(new Bundle()).stop();
        AppTestSupport.postWithoutFailureIn(WeekInfoBaseFragment.class,
                new onNetworkErrorEvent("timeout", ServerCommunication.ApiTypes.GetArticles));
        idle();
        assertNotNull(shownDialog(week));
    }

    /** Sets the due date so that today is the given day of the pregnancy. */
    private static void setPregnancyDay(Application app, int day) {
        ContentValues cv = new ContentValues();
        cv.put("user_duedate", new org.joda.time.DateTime().plusDays(281 - day).getMillis());
        app.getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
    }

    private static TextView openTip(PreviewActivity home) {
        home.findViewById(R.id.activity_preview_btn_tip).performClick();
        idle();
        DailyTipDialog tip = (DailyTipDialog) home.getSupportFragmentManager().findFragmentByTag("dailyTip");
        return (TextView) tip.getView().findViewById(R.id.dialog_dailytip_content);
    }

    @Test
    public void theDailyTipIsTheSyncedTipOfTheDayElseTheStoredOne() throws Exception {
        final Application app = app();
        setPregnancyDay(app, 100);
        SyncTipsPushMsgManager.getInstance().sync(); // as the splash screen does
        waitFor("synced tips", () -> weeksApp().getDailyTips(100) != null);
        PreviewActivity home = start(PreviewActivity.class, null);
        TextView tip = openTip(home);
        assertEquals("Sleeping on your side can ease back strain.", tip.getText().toString());
        ((View) tip.getParent()).getRootView().findViewById(R.id.dialog_dailytip_btn_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sleeping on your side can ease back strain."));

        // no synced tip for day 50: the provider's tip of the current day
        setPregnancyDay(app, 50);
        ContentValues row = new ContentValues();
        row.put("day", 50);
        row.put("tip_text", "Stored tip of day 50");
        app.getContentResolver().insert(Contract.DailyTips.CONTENT_URI, row);
        final TextView stored = openTip(home);
        waitFor("stored tip", () -> "Stored tip of day 50".equals(stored.getText().toString()));
    }
}
