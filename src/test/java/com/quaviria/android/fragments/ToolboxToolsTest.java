package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.current;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.fragments.wizardpager.birthplan.BirthPlanFragment;
import com.quaviria.android.fragments.wizardpager.emergency.EmergencyContactFragment;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.network.response.Tool;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The toolbox opens each tool's screen; the tools themselves. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxToolsTest {

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static String sharedFile(ContentActivity activity) throws Exception {
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return Utils.getHtmlContentFromFile(activity, file);
    }

    private static final int[] SLOTS = {R.id.toolbox_content_tool_one, R.id.toolbox_content_tool_two,
            R.id.toolbox_content_tool_three, R.id.toolbox_content_tool_four, R.id.toolbox_content_tool_five,
            R.id.toolbox_content_tool_six, R.id.toolbox_content_tool_seven, R.id.toolbox_content_tool_eight,
            R.id.toolbox_content_tool_nine};

    private static void setTools(String... labels) {
        List<Tool> tools = new ArrayList<Tool>();
        for (String label : labels) {
            Tool tool = new Tool();
            tool.setLinkToolLabel(label);
            tool.setLinkToolURL(label.equals("Breastfeeding") ? "http://127.0.0.1:8089/media/feeding.html" : "");
            tools.add(tool);
        }
        weeksApp().setToolArrayString(tools);
    }

    @Test
    public void eachToolOpensItsScreenAndAShortListHidesTheRest() {
        // Eight tools: the ninth slot is padded and hidden.
        setTools("Birth Plan", "Contraction Counter", "My Album", "Emergency Contact", "Baby Registry",
                "Slangin'out", "Check List", "Breastfeeding");
        ContentActivity activity = openInContent("for-me");
        Class<?>[] expected = {BirthPlanFragment.class, ContractionCounterFragment.class, AlbumInContent.class,
                EmergencyContactFragment.class, BabyRegistryFragment.class, MomSlangFragment.class,
                CheckListsFragment.class, WebViewFragment.class};

        for (int i = 0; i < expected.length; i++) {
            activity.findViewById(SLOTS[i]).performClick();
            idle();
            assertEquals("slot " + (i + 1), expected[i], current(activity).getClass());
            if (i == expected.length - 1) {
                WebView web = (WebView) activity.findViewById(R.id.webview);
                assertEquals("http://127.0.0.1:8089/media/feeding.html", shadowOf(web).getLastLoadedUrl());
            }
            activity.onBackPressed();
            idle();
            assertEquals("for-me", activity.getCurrentFragmentKey());
        }
        assertEquals(View.GONE, activity.findViewById(SLOTS[8]).getVisibility());
    }

    @Test
    public void previewOpensSlangAndChecklistsByTheContentLabels() {
        setTools("Slangin'out", "Check List", "My Album");
        PreviewActivity preview = start(PreviewActivity.class, null);
        preview.changeCurrentFragment("for-me", false);
        idle();

        String[] keys = {"mom-slang", "check-lists", "myalbum"};
        for (int i = 0; i < keys.length; i++) {
            preview.findViewById(SLOTS[i]).performClick();
            Intent started = shadowOf(preview).getNextStartedActivity();
            assertEquals(keys[i], started.getBundleExtra(Intent.EXTRA_INTENT).getString("itemToShow"));
        }
        assertEquals(View.GONE, preview.findViewById(SLOTS[3]).getVisibility());
        assertTrue(preview.findViewById(R.id.toolbox_see_more_tools).isShown());
    }

    @Test
    public void contractionRowsCountHoursAndAreKeptAcrossARestart() throws Exception {
        ContentActivity activity = openInContent("contraction-counter");
        ContractionCounterFragment counter = (ContractionCounterFragment) current(activity);
        View button = activity.findViewById(R.id.contraction_counter_start_timing_btn);
        TextView label = (TextView) activity.findViewById(R.id.contraction_counter_start_timing_tv);
        TextView timer = (TextView) activity.findViewById(R.id.contraction_counter_timer);
        ListView rows = (ListView) activity.findViewById(R.id.contraction_counter_listview);

        button.performClick();
        assertEquals("Stop timing", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:00:02", timer.getText().toString());
        button.performClick();
        assertEquals("Start timing", label.getText().toString());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("N/A", ((ContractionCounterFragment.Row) rows.getAdapter().getItem(0)).getFrequency());

        // Clearing asks first.
        activity.findViewById(R.id.contraction_counter_clear_table_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_contraction_counter_clear_yes_btn).performClick();
        assertEquals(0, rows.getAdapter().getCount());

        // Times as the counter writes them ("%k:%M:%S"); length and frequency pass one hour.
        counter.WriteArrayToDevice(" 9:00:00", "10:02:03", counter.GetTimeDiffrence("10:02:03", " 9:00:00"));
        counter.WriteArrayToDevice("10:15:30", "10:16:00", counter.GetTimeDiffrence("10:16:00", "10:15:30"));
        AppTestSupport.closeAll();

        activity = openInContent("contraction-counter");
        ListAdapter kept = ((ListView) activity.findViewById(R.id.contraction_counter_listview)).getAdapter();
        assertEquals(2, kept.getCount());
        ContractionCounterFragment.Row first = (ContractionCounterFragment.Row) kept.getItem(0);
        ContractionCounterFragment.Row second = (ContractionCounterFragment.Row) kept.getItem(1);
        assertEquals("01h 02m 03s", first.getLength());
        assertEquals("00m 30s", second.getLength());
        assertEquals("01h 15m 30s", second.getFrequency());

        activity.findViewById(R.id.contraction_counter_send_results_to_email_btn).performClick();
        String html = sharedFile(activity);
        assertTrue(html, html.contains("<td>01h 15m 30s</td>"));
        assertFalse(html.contains("$BRANDLOGO$"));
        // The health record stays in the app's own folder, not in shared storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MyContraction.html").exists());
    }

    /** The list on the shown screen (not on one still sliding out), once it has rows. */
    private static ListView waitForList(final ContentActivity activity, final int id) throws Exception {
        waitFor("list " + id, new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shownList(activity, id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return shownList(activity, id);
    }

    private static ListView shownList(ContentActivity activity, int id) {
        View root = current(activity) == null ? null : current(activity).getView();
        return root == null ? null : (ListView) root.findViewById(id);
    }

    @Test
    public void aTickedItemIsKeptAfterARestartAndShared() throws Exception {
        ContentActivity activity = openInContent("check-lists");
        ListView lists = waitForList(activity, R.id.check_lists);
        // Another request's reply is not taken for this screen's.
        AppTestSupport.postWithoutFailureIn(CheckListsFragment.class,
                new onNetworkSuccessResponseEvent("other", ServerCommunication.ApiTypes.GetArticles));

        lists.performItemClick(null, 0, 0);
        idle();
        assertEquals(CheckListFragment.class, current(activity).getClass());
        assertEquals("Hospital Bag", ((TextView) activity.findViewById(R.id.check_lists_list_title)).getText().toString());
        ListView items = (ListView) activity.findViewById(R.id.check_list);
        shadowOf(items).populateItems();
        CheckBox second = (CheckBox) items.getChildAt(1).findViewById(R.id.item_check_list_check_box);
        second.performClick();
        activity.findViewById(R.id.fragment_check_list_btn).performClick();
        String html = sharedFile(activity);
        assertTrue(html, html.contains("Birth plan copies") && !html.contains("Phone charger"));

        // Back to the lists, whose answer arrives before the list screen's slide-out has ended.
        activity.onBackPressed();
        waitForList(activity, R.id.check_lists).performItemClick(null, 0, 0);
        idle();
        items = shownList(activity, R.id.check_list);
        shadowOf(items).populateItems();
        assertTrue(((CheckBox) items.getChildAt(1).findViewById(R.id.item_check_list_check_box)).isChecked());
        AppTestSupport.closeAll();

        activity = openInContent("check-lists");
        waitForList(activity, R.id.check_lists).performItemClick(null, 0, 0);
        idle();
        items = (ListView) activity.findViewById(R.id.check_list);
        shadowOf(items).populateItems();
        assertTrue(((CheckBox) items.getChildAt(1).findViewById(R.id.item_check_list_check_box)).isChecked());
        assertFalse(((CheckBox) items.getChildAt(0).findViewById(R.id.item_check_list_check_box)).isChecked());
    }

    @Test
    public void slangTermsShowUnderTheirLetters() throws Exception {
        ContentActivity activity = openInContent("mom-slang");
        ListView text = waitForList(activity, R.id.fragment_mom_slang_text_listview);
        AppTestSupport.postWithoutFailureIn(MomSlangFragment.class,
                new onNetworkSuccessResponseEvent("other", ServerCommunication.ApiTypes.GetCheckLists));
        ListAdapter rows = text.getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            lines.add((String) rows.getItem(i));
        }
        assertEquals("subtext", lines.get(0));
        assertEquals(6 + 26 + 1, lines.size());
        char header = 'A' - 1;
        for (String line : lines.subList(1, lines.size())) {
            if (line.startsWith("text,")) {
                assertEquals(line, header, line.charAt(5));
            } else {
                assertEquals(header + 1, line.charAt(0));
                header = line.charAt(0);
            }
        }
        assertEquals('Z', header);
        // The description keeps its comma.
        View row = rows.getView(lines.indexOf("F") + 1, null, text);
        assertEquals("The first three months after birth, when parent and baby adjust.",
                ((TextView) row.findViewById(R.id.fragment_mom_slang_tv_char_text)).getText().toString());
    }

    @Test
    public void theRegistryBannerOpensTheWebViewWhoseBackStepsThroughHistory() {
        ContentActivity activity = openInContent("baby-registry");
        activity.findViewById(R.id.baby_registry_banner).performClick();
        idle();
        assertEquals(WebViewFragment.class, current(activity).getClass());
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.amazon.com/gp/baby/homepage/"));

        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("baby-registry-web", activity.getCurrentFragmentKey());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        idle();
        assertEquals("baby-registry", activity.getCurrentFragmentKey());
    }
}
