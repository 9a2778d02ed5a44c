package com.quaviria.android.activites;

import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.click;
import static com.quaviria.android.AppTestSupport.contentIntent;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.settle;
import static com.quaviria.android.AppTestSupport.startPreview;
import static com.quaviria.android.AppTestSupport.startSettled;
import static com.quaviria.android.AppTestSupport.tapWheel;
import static com.quaviria.android.AppTestSupport.touch;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.espian.showcaseview.ShowcaseView;
import com.galrino.ui.radialmenu.RadialMenuView;
import com.google.gson.Gson;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.ExpertQAndAObject;
import com.quaviria.android.dialogs.DailyTipDialog;
import com.quaviria.android.dialogs.RateUsDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.dialogs.WheelNavigationDialog;
import com.quaviria.android.events.PerformActionEvent;
import com.quaviria.android.fragments.FaqBaseFragment;
import com.quaviria.android.fragments.FaqInContent;
import com.quaviria.android.fragments.FaqInPreview;
import com.quaviria.android.fragments.ToolboxInContent;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The home wheel and its previews, sections in ContentActivity, deep links, the week
 * chooser, the options menu and tablet drawer, the app reset limit, push alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp(AppTestSupport.ONLINE_AND_LOCATION);
        // One question for weeks 20 and 21, so the FAQ screens need no server.
        FaqBaseFragment.sWeekToQuestionsMap.clear();
        for (int week = 20; week <= 21; week++) {
            ExpertQAndAObject q = new Gson().fromJson("{\"id\":" + week + ",\"week\":" + week
                    + ",\"question\":\"Question of week " + week + "\",\"answer\":\"Answer of week " + week
                    + "\",\"expert\":{\"title\":\"Midwife\"}}", ExpertQAndAObject.class);
            ArrayList<ExpertQAndAObject> list = new ArrayList<ExpertQAndAObject>();
            list.add(q);
            FaqBaseFragment.sWeekToQuestionsMap.put(week, list);
        }
        Utils.updateWeekInDB(app(), 20);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
        FaqBaseFragment.sWeekToQuestionsMap.clear();
    }

    private static Fragment shown(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void wheelShowsPreviewThenSectionAndIsRestored() throws Exception {
        PreviewActivity preview = startPreview(null);
        RadialMenuView wheel = (RadialMenuView) preview.findViewById(R.id.activity_preview_wheel_view);
        assertEquals("myweek", preview.getCurrentFragmentKey());

        tapWheel(wheel, "myweek", "faqs");
        Fragment faq = shown(preview, R.id.activity_preview_container_fragments);
        assertTrue(faq instanceof FaqInPreview);
        assertEquals("Question of week 20",
                ((TextView) faq.getView().findViewById(R.id.faq_preview_question)).getText().toString());

        click(faq.getView().findViewById(R.id.faq_preview_btn_allanswers));
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("faqs", open.getBundleExtra(Intent.EXTRA_INTENT).getString(ContentActivity.KEY_FRAGMENT_KEY));

        ContentActivity content = startSettled(ContentActivity.class, open);
        assertTrue(shown(content, R.id.content_fragmentcontainer) instanceof FaqInContent);
        // a sub-screen of the tools entry is stored as the tools position
        content.openInContent("check-lists", true);
        idle();
        assertEquals("for-me", WheelHelper.getLastWheelPosition(app()));

        PreviewActivity again = startPreview(null);
        assertTrue(shown(again, R.id.activity_preview_container_fragments)
                instanceof com.quaviria.android.fragments.ToolboxInPreview);
        tapWheel((RadialMenuView) again.findViewById(R.id.activity_preview_wheel_view), "for-me", "myweek");
        assertTrue(shown(again, R.id.activity_preview_container_fragments)
                instanceof com.quaviria.android.fragments.WeekInfoInPreview);
    }

    @Test
    public void subScreensMapToTheirWheelEntry() {
        String[][] cases = {{"edu_classes", "classes"}, {"edu_class_info", "classes"},
                {"class_in_edu_content", "classes"}, {"near-me-brand", "near-me"},
                {"baby-registry-web", "for-me"}, {"myweek_article", "myweek"}, {"faqs", "faqs"}};
        for (String[] c : cases) {
            WheelHelper.setLastWheelPosition(app(), c[0]);
            assertEquals(c[0], c[1], WheelHelper.getLastWheelPosition(app()));
            assertTrue(c[0], WheelHelper.sFragmentsInPreview.containsKey(WheelHelper.getLastWheelPosition(app())));
        }
    }

    @Test
    public void phoneHomeButtonOpensWheelThatSwitchesAndCloses() throws Exception {
        ContentActivity content = startSettled(ContentActivity.class, contentIntent("faqs"));
        shadowOf(content).clickMenuItem(android.R.id.home);
        settle();
        WheelNavigationDialog wheelDialog = (WheelNavigationDialog) content.getSupportFragmentManager()
                .findFragmentByTag("wheelDialog");
        assertNotNull(wheelDialog);
        RadialMenuView wheel = (RadialMenuView) wheelDialog.getView().findViewById(R.id.dialog_wheel_wheel);
        tapWheel(wheel, "faqs", "for-me");
        assertEquals("for-me", content.getCurrentFragmentKey());
        assertTrue(shown(content, R.id.content_fragmentcontainer) instanceof ToolboxInContent);
        assertNull(content.getSupportFragmentManager().findFragmentByTag("wheelDialog"));

        shadowOf(content).clickMenuItem(android.R.id.home);
        settle();
        wheel = (RadialMenuView) ((WheelNavigationDialog) content.getSupportFragmentManager()
                .findFragmentByTag("wheelDialog")).getView().findViewById(R.id.dialog_wheel_wheel);
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        assertTrue(content.isFinishing());
    }

    @Test
    public void deepLinkThroughTheLaunchPathOpensItsSection() throws Exception {
        ContentActivity current = AppTestSupport.launchLink("40weeks://myweek/21");
        assertEquals("myweek", current.getCurrentFragmentKey());
        waitFor("week 21 selected", () -> Utils.getWeekNumber(app()) == 21);
    }

    @Test
    public void aVideoLinkWithoutAWeekNumberStillOpensTheVideos() throws Exception {
        ContentActivity current = AppTestSupport.launchLink("40weeks://video/3d-videos/latest");
        assertEquals("video", current.getCurrentFragmentKey());
    }

    @Test
    public void tipOfTheDayLinkOpensTheDailyTip() throws Exception {
        Intent link = new Intent(app(), PreviewActivity.class).setData(Uri.parse("40weeks://tip-of-the-day"));
        PreviewActivity preview = startPreview(link);
        assertNull(shadowOf(preview).getNextStartedActivity());
        DailyTipDialog tip = (DailyTipDialog) preview.getSupportFragmentManager().findFragmentByTag("dailyTip");
        assertNotNull(tip);
        assertEquals(app().getString(R.string.dialog_dailytip_no_tip),
                ((TextView) tip.getView().findViewById(R.id.dialog_dailytip_content)).getText().toString());
    }

    @Test
    public void checkListLinkWithNoListChosenOpensItsScreen() throws Exception {
        PreviewActivity preview = startPreview(
                new Intent(app(), PreviewActivity.class).setData(Uri.parse("40weeks://check-list")));
        ContentActivity content = startSettled(ContentActivity.class, shadowOf(preview).getNextStartedActivity());
        assertTrue(shown(content, R.id.content_fragmentcontainer)
                instanceof com.quaviria.android.fragments.CheckListFragment);
    }

    @Test
    public void pickingAWeekOnTheWheelReachesThePreview() throws Exception {
        WheelHelper.setLastWheelPosition(app(), "faqs");
        final PreviewActivity preview = startPreview(null);
        final View question = preview.findViewById(R.id.faq_preview_question);
        final TextView weekValue = (TextView) preview.findViewById(R.id.weeks_display_wheel_text_week_value);
        waitFor("week 20 shown", () -> "20".equals(weekValue.getText().toString()));

        // the centre of the wheel opens the week chooser
        RadialMenuView wheel = (RadialMenuView) preview.findViewById(R.id.activity_preview_wheel_view);
        touch(wheel, wheel.getWidth() / 2f + wheel.getInnerRadius() / 2f, wheel.getHeight() / 2f);
        View chooser = preview.findViewById(R.id.weeks_display_wheel_weeks_layout);
        assertEquals(View.VISIBLE, chooser.getVisibility());

        click(chooser.findViewWithTag(22)); // the page showing week 21
        settle();
        assertEquals(View.GONE, chooser.getVisibility());
        assertEquals(21L, Utils.getWeekNumber(app()));
        assertEquals("Question of week 21", ((TextView) question).getText().toString());
        waitFor("week 21 shown", () -> "21".equals(weekValue.getText().toString()));
    }

    @Test
    public void menuActionsOpenTheirScreens() throws Exception {
        PreviewActivity preview = startPreview(null);

        shadowOf(preview).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(weeksApp().shareAppIntent(app().getResources()).getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(preview).clickMenuItem(R.id.menu_contact_us);
        Intent contact = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(preview).clickMenuItem(R.id.menu_terms);
        Intent terms = shadowOf(preview).getNextStartedActivity();
        assertEquals(BecomeActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra(BecomeActivity.TERMS_ONLY, false));

        shadowOf(preview).clickMenuItem(R.id.menu_rate);
        idle();
        RateUsDialog rate = (RateUsDialog) preview.getSupportFragmentManager().findFragmentByTag("rate_app");
        assertTrue(rate.getDialog().isShowing());
        click(rate.getView().findViewById(R.id.dialog_rate_us_btn));
        assertEquals("market://details?id=" + app().getPackageName(),
                shadowOf(preview).getNextStartedActivity().getDataString());
        click(rate.getView().findViewById(R.id.dialog_rate_us_btn_close));

        shadowOf(preview).clickMenuItem(R.id.menu_tutorial);
        idle();
        ShowcaseView showcase = findShowcase(preview);
        assertNotNull(showcase);
        assertTrue(texts(showcase).contains(app().getString(R.string.tutorial_preview_personelize_title)));
    }

    private static ShowcaseView findShowcase(FragmentActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletDrawerRunsTheMenuActions() throws Exception {
        ContentActivity content = startSettled(ContentActivity.class, contentIntent("faqs"));
        RadialMenuView wheel = (RadialMenuView) content.findViewById(R.id.activity_content_wheel_view);
        tapWheel(wheel, "faqs", "for-me");
        assertTrue(shown(content, R.id.content_fragmentcontainer) instanceof ToolboxInContent);

        shadowOf(content).clickMenuItem(R.id.menu_list);
        idle();
        android.widget.ListView list = (android.widget.ListView) content.findViewById(R.id.main_drawer_list);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        idle();
        assertNotNull(content.getSupportFragmentManager().findFragmentByTag("rate_app"));
    }

    private void setResets(int count, long at) {
        ContentValues cv = new ContentValues();
        cv.put("AppResetCount", count);
        cv.put("AppResetAt", at);
        cv.put("user_firstname", "Ann");
        cv.put("user_duedate", System.currentTimeMillis() + 100L * 24 * 3600 * 1000);
        app().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
    }

    private StandardDialog resetDialog(PreviewActivity preview, String tag) {
        shadowOf(preview).clickMenuItem(R.id.menu_reset_app);
        idle();
        return (StandardDialog) preview.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void resetIsRefusedAfterTwoInAYear() throws Exception {
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        setResets(2, monthAgo.getTimeInMillis());
        PreviewActivity preview = startPreview(null);
        StandardDialog refused = resetDialog(preview, "CannotResetDialog");
        assertNotNull(refused);
        assertNull(preview.getSupportFragmentManager().findFragmentByTag("InitDetailsDialog"));
        click(refused.getView().findViewById(R.id.dialog_standard_btn_ok));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void resetClearsTheUserAndStartsOver() throws Exception {
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        setResets(1, monthAgo.getTimeInMillis());
        weeksApp().setAppType("Branded");
        weeksApp().setSharedPreferencesForBrand(7);
        weeksApp().setCountry(WeeksApp.CountryEnum.UK);
        PreviewActivity preview = startPreview(null);

        StandardDialog confirm = resetDialog(preview, "InitDetailsDialog");
        click(confirm.getView().findViewById(R.id.dialog_standard_btn_ok));

        Intent restart = shadowOf(preview).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        WeeksApp app = weeksApp();
        assertEquals("none", app.getAppType());
        assertEquals(-1, app.getBrandId());
        assertNull(app.getCountry());
        android.database.Cursor c = app().getContentResolver().query(Contract.User.CONTENT_URI,
                new String[]{"user_firstname", "user_duedate", "AppResetCount"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertTrue(c.isNull(0));
        assertTrue(c.isNull(1));
        assertEquals(2, c.getInt(2));
        c.close();

        // a year on, the window starts again
        setResets(2, System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        PreviewActivity later = startPreview(null);
        assertNotNull(resetDialog(later, "InitDetailsDialog"));
    }

    @Test
    public void personalizeRequestedWhileHomeIsHiddenOpensOnReturn() throws Exception {
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class).setup();
        settle();
        c.pause().stop();
        EventBus.getDefault().post(new PerformActionEvent(PerformActionEvent.ActionType.OPEN_PERSONALIZE_DIALOG));
        c.restart().resume();
        settle();
        android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment)
                c.get().getSupportFragmentManager().findFragmentByTag("personalize_dialog");
        assertTrue(d.getDialog().isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void pushAlertIsShownAndBackLeavesWithoutAnAd() throws Exception {
        Intent push = new Intent(app(), PreviewActivity.class).putExtra("com.parse.Data", "{\"alert\":\"Week 21 is here\"}");
        PreviewActivity preview = startPreview(push);
        boolean shown = false;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) d.findViewById(R.id.dialog_standard_content);
            shown |= d.isShowing() && text != null && "Week 21 is here".equals(text.getText().toString());
        }
        assertTrue(shown);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
