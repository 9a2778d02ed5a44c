package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.userColumn;
import static com.quaviria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.PremiumOnlyDialog;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The expert FAQ, ask an expert, the sponsor page and the discussion. */
@RunWith(RobolectricTestRunner.class)
public class ExpertFaqAreaTest {

    private Application app;

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        app = AppTestSupport.setUp(AppTestSupport.ONLINE);
        FaqBaseFragment.sWeekToQuestionsMap.clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static ListView faqList(ContentActivity activity) {
        return (ListView) activity.findViewById(R.id.faq_content_list);
    }

    private static String question(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.faq_item_question)).getText().toString();
    }

    @Test
    public void questionsOfTheCurrentWeekFollowAWeekChange() throws Exception {
        Utils.updateWeekInDB(app, 18);
        ContentActivity activity = openInContent("faqs");
        waitFor("week 18's questions", () -> faqList(activity).getAdapter().getCount() > 0);
        assertEquals(1, faqList(activity).getAdapter().getCount());
        assertEquals("When will I feel the baby move?", question(faqList(activity), 0));
        assertEquals(View.GONE, activity.findViewById(R.id.weekinfo_preview_progress).getVisibility());

        Utils.updateWeekInDB(app, 8);
        idle();
        assertEquals("Is it safe to drink coffee?", question(faqList(activity), 0));
    }

    /** The list lays its rows out, so the tapped row is one of its children. */
    private static View layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void aRowExpandsInPlaceWithTheDisclaimer() throws Exception {
        Utils.updateWeekInDB(app, 18);
        ContentActivity activity = openInContent("faqs");
        waitFor("week 18's questions", () -> faqList(activity).getAdapter().getCount() > 0);
        View row = layOut(faqList(activity));
        assertEquals(View.GONE, row.findViewById(R.id.faq_item_answer).getVisibility());

        row.findViewById(R.id.faq_item_container).performClick();
        idle();
        TextView answer = (TextView) row.findViewById(R.id.faq_item_answer);
        TextView disclaimer = (TextView) row.findViewById(R.id.faq_item_disclaimer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Most first-time parents feel flutters between weeks 18 and 22.", answer.getText().toString());
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        assertTrue(disclaimer.getText().toString().contains("See our Terms & Conditions"));

        row.findViewById(R.id.faq_item_container).performClick();
        idle();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.GONE, disclaimer.getVisibility());
    }

    private void setUser(String column, Object value) {
        ContentValues cv = new ContentValues();
        if (value == null) {
            cv.putNull(column);
        } else {
            cv.put(column, value.toString());
        }
        app.getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
    }

    private ContentActivity openConsult() throws Exception {
        ContentActivity activity = openInContent("consult");
        waitFor("the consult form", () -> activity.findViewById(R.id.fragment_consult_container) != null
                && activity.findViewById(R.id.fragment_consult_container).isShown());
        return activity;
    }

    private static PremiumOnlyDialog askAgainDialog(ContentActivity activity) {
        Fragment consult = activity.getSupportFragmentManager().findFragmentByTag("consult");
        List<Fragment> children = consult.getChildFragmentManager().getFragments();
        for (Fragment f : children == null ? new ArrayList<Fragment>() : children) {
            if (f instanceof PremiumOnlyDialog) {
                return (PremiumOnlyDialog) f;
            }
        }
        return null;
    }

    private static String sendAndReadAlert(ContentActivity activity) {
        activity.findViewById(R.id.consult_btn_send).performClick();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.dismiss();
        return message;
    }

    @Test
    public void eachConsultCheckRefusesItsEmptyField() throws Exception {
        ContentActivity activity = openConsult();
        assertNull("no paid dialog before a first question", askAgainDialog(activity));

        activity.findViewById(R.id.consult_btn_send).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.consult_text_alert).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((CheckBox) activity.findViewById(R.id.consult_text_smallprint)).setChecked(true);
        assertEquals("Please write your question.", sendAndReadAlert(activity));
        ((EditText) activity.findViewById(R.id.consult_edit_question)).setText("Can I fly?");
        ((EditText) activity.findViewById(R.id.consult_edit_email)).setText("not-an-address");
        assertEquals("Please enter a valid e-mail address.", sendAndReadAlert(activity));
        ((EditText) activity.findViewById(R.id.consult_edit_email)).setText("mom@example.com");
        assertEquals("Please enter your due date.", sendAndReadAlert(activity));
    }

    @Test
    public void ticketIsSentAndItsSuccessShown() throws Exception {
        // A zone 12 hours off UTC, on the side where the hour of sending and the zone offset
        // together pass midnight.
        TimeZone zone = TimeZone.getDefault();
        boolean morningUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
        TimeZone.setDefault(TimeZone.getTimeZone(morningUtc ? "Etc/GMT-12" : "Etc/GMT+12"));
        try {
            sendTicket();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void sendTicket() throws Exception {
        long dueDate = System.currentTimeMillis() + 20L * 7 * 24 * 3600 * 1000 + 3600 * 1000;
        setUser("user_duedate", dueDate);
        setUser("user_email", "mom@example.com");
        ContentActivity activity = openConsult();
        assertEquals("mom@example.com", ((EditText) activity.findViewById(R.id.consult_edit_email)).getText().toString());
        String shownDueDate = ((TextView) activity.findViewById(R.id.consult_duedate)).getText().toString();
        assertTrue(shownDueDate.length() > 0);

        ((EditText) activity.findViewById(R.id.consult_edit_question)).setText("Can I fly at week 20?");
        ((CheckBox) activity.findViewById(R.id.consult_text_smallprint)).setChecked(true);
        activity.findViewById(R.id.consult_btn_send).performClick();
        TextView answer = (TextView) activity.findViewById(R.id.consult_response_answer);
        waitFor("the server's answer", () -> answer.getVisibility() == View.VISIBLE);
        assertEquals("Thank you! Your question was sent. An expert will answer you by e-mail.", answer.getText().toString());

        assertEquals("20", userColumn("question_week"));
        // The saved due date is still the day the form showed.
        assertEquals(shownDueDate, DateFormat.getLongDateFormat(activity).format(new Date(Long.parseLong(userColumn("user_duedate")))));
    }

    @Test
    public void aSecondQuestionOffersThePaidAskAgain() throws Exception {
        setUser("question_week", 12);
        ContentActivity activity = openConsult();
        PremiumOnlyDialog dialog = askAgainDialog(activity);
        assertNotNull(dialog);

        // Billing answers unpaid: buying shows the billing error, and closing it leaves the screen.
        dialog.getView().findViewById(R.id.dialog_premium_only_buy_btn).performClick();
        idle();
        Fragment error = activity.getSupportFragmentManager().findFragmentByTag("becomeError");
        error.getView().findViewById(R.id.dialog_become_error_btn_ok).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sponsorOnePagerIsLoadedAndItsLinksOpenTheBrowser() throws Exception {
        String onePager = "content://com.quaviria.android.files/sponsors/one-pager.html";
        ContentValues cv = new ContentValues();
        cv.put("objectId", "sp1");
        cv.put("sponsorName", "Acme Care");
        cv.put("sponsorPriority", 1);
        cv.put("onePager", onePager);
        app.getContentResolver().insert(Contract.Sponsors.URI, cv);

        ContentActivity activity = openInContent("sponsors");
        Fragment sponsors = activity.getSupportFragmentManager().findFragmentByTag("sponsors");
        WebView page = (WebView) sponsors.getView().findViewById(R.id.sponsor_one_pager_webview);
        waitFor("the one-pager", () -> onePager.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, page.getVisibility());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://acme.example/care"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://acme.example/care", browser.getDataString());
    }

    @Test
    public void discussionLoadsTheForumPageWithTheUser() throws Exception {
        setUser("user_firstname", "Ann");
        ContentActivity activity = openInContent("chat");
        WebView page = (WebView) activity.findViewById(R.id.webview);
        String forum = app.getString(R.string.discussion_page_url);
        waitFor("the forum page", () -> forum.equals(shadowOf(page).getLastLoadedUrl()));

        String userId = userColumn("user_uuid");
        shadowOf(page).getWebViewClient().onPageFinished(page, forum);
        assertEquals("javascript:loadMoot('https://moot.it/sampleforum','" + userId + "','Ann')",
                shadowOf(page).getLastLoadedUrl());
    }
}
