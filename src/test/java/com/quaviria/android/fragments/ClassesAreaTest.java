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

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.PaidBilling;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.EduClassObject;
import com.quaviria.android.dialogs.PremiumOnlyDialog;
import com.quaviria.android.interfaces.IClassListItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The class list, watching and buying a class, and the branded education classes. */
@RunWith(RobolectricTestRunner.class)
public class ClassesAreaTest {

    private Application app;

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        app = AppTestSupport.setUp(AppTestSupport.ONLINE);
        EduClassBaseFragment.mEduClassesList = new ArrayList<>();
        EduClassBaseFragment.mClassesList = new ArrayList<>();
        EduClassBaseFragment.mChaptersList = new ArrayList<>();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.tearDown();
        setBilling(null, false);
    }

    private void insertClass(String id, String name, String bundle, int chapter, String description) {
        ContentValues cv = new ContentValues();
        cv.put("objectId", id);
        cv.put("classDisplayName", name);
        cv.put("bundleID", bundle);
        cv.put("chapterNumber", chapter);
        cv.put("chapterName", "Part " + chapter);
        cv.put("description", description);
        cv.put("vodURL", "http://127.0.0.1:8089/media/" + id + ".mp4");
        cv.put("classPreviewURL", "http://127.0.0.1:8089/media/" + id + "_preview.mp4");
        cv.put("googleChapterIAP", "chapter_" + id);
        cv.put("googleBundleIAP", "bundle_" + bundle);
        app.getContentResolver().insert(Contract.Classes.URI, cv);
    }

    private static ListView classList(Activity activity) {
        return (ListView) activity.findViewById(R.id.class_content_list_view);
    }

    @Test
    public void syncedClassesListTheirFirstChapters() throws Exception {
        insertClass("yoga1", "Yoga", "b1", 1, "Prenatal yoga");
        insertClass("yoga2", "Yoga", "b1", 2, "Prenatal yoga, part two");
        insertClass("birth1", "Birth", "b2", 1, "Birth prep");

        ContentActivity activity = openInContent("classes");
        waitFor("two first chapters", () -> classList(activity).getAdapter().getCount() == 2);

        ListView list = classList(activity);
        assertEquals("birth1", ((ClassObject) list.getAdapter().getItem(0)).getClassId());
        assertEquals("yoga1", ((ClassObject) list.getAdapter().getItem(1)).getClassId());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("PRENATAL YOGA", ((TextView) row.findViewById(R.id.class_display_name)).getText().toString());
        assertEquals("Chapters: 2", ((TextView) row.findViewById(R.id.class_description)).getText().toString());
        assertEquals("Buy", ((TextView) row.findViewById(R.id.class_watch_btn)).getText().toString());
    }

    @Test
    public void aClassThatStartsLaterWithoutAnEndDateIsUpcoming() throws Exception {
        insertClass("birth1", "Birth", "b2", 1, "Birth prep");
        ContentValues schedule = new ContentValues();
        schedule.put("schedule", String.valueOf(System.currentTimeMillis() + 86400000L));
        app.getContentResolver().update(Contract.Classes.URI, schedule, null, null);

        ContentActivity activity = openInContent("classes");
        waitFor("the class", () -> classList(activity).getAdapter().getCount() == 1);
        assertEquals(IClassListItem.ClassListItemType.CLASS_FUTURE,
                ((ClassObject) classList(activity).getAdapter().getItem(0)).getType());
    }

    @Test
    public void theClassLinkOpensThatClassesInfo() throws Exception {
        insertClass("yoga1", "Prenatal Yoga", "b1", 1, "Prenatal yoga");
        insertClass("birth1", "Birth", "b2", 1, "Birth prep");

        ContentActivity activity = openInContent(WheelHelper.mapDeepLinkUrlToFragment("40weeks://classes/prenatal-yoga"));
        waitFor("the class info", () -> activity.findViewById(R.id.class_info_class_name) != null);
        assertEquals("class_info", activity.getCurrentFragmentKey());
        assertEquals("PRENATAL YOGA", ((TextView) activity.findViewById(R.id.class_info_class_name)).getText().toString());
    }

    @Test
    public void theClassInfoKeepsItsClassWhenTheScreenIsRecreated() throws Exception {
        insertClass("yoga1", "Prenatal Yoga", "b1", 1, "Prenatal yoga");
        ContentActivity activity = openInContent(WheelHelper.mapDeepLinkUrlToFragment("40weeks://classes/prenatal-yoga"));
        waitFor("the class info", () -> activity.findViewById(R.id.class_info_class_name) != null);

        ContentActivity again = AppTestSupport.recreate(activity);
        assertEquals("PRENATAL YOGA", ((TextView) again.findViewById(R.id.class_info_class_name)).getText().toString());
    }

    /** Taps the watch button of the only class; returns the list fragment. */
    private ClassInContent tapWatch(ContentActivity activity) throws Exception {
        waitFor("the class", () -> classList(activity).getAdapter().getCount() == 1);
        ListView list = classList(activity);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.class_watch_btn).performClick();
        idle();
        return (ClassInContent) activity.getSupportFragmentManager().findFragmentByTag("classes");
    }

    private static PremiumOnlyDialog premiumDialog(Fragment f) {
        List<Fragment> children = f.getChildFragmentManager().getFragments();
        for (Fragment child : children == null ? new ArrayList<Fragment>() : children) {
            if (child instanceof PremiumOnlyDialog) {
                return (PremiumOnlyDialog) child;
            }
        }
        return null;
    }

    @Test
    public void watchIsRefusedUntilTheClassIsBoughtThenPlays() throws Exception {
        insertClass("labor1", "Labor", "b9", 1, "Labor basics");

        // Unpaid billing: the purchase dialog opens, buying fails, nothing plays.
        ContentActivity unpaid = openInContent("classes");
        ClassInContent fragment = tapWatch(unpaid);
        PremiumOnlyDialog dialog = premiumDialog(fragment);
        assertNotNull("purchase offered", dialog);
        dialog.getView().findViewById(R.id.dialog_premium_only_buy_btn).performClick();
        idle();
        assertNull(shadowOf(unpaid).getNextStartedActivity());
        assertNull(userColumn("classesIDs"));
        AppTestSupport.closeAll();

        // Billing answers paid (test code only): the bought class is recorded and then plays.
        ContentValues email = new ContentValues();
        email.put("user_email", "mom@example.com");
        app.getContentResolver().update(Contract.User.CONTENT_URI, email, null, null);
        PaidBilling paid = new PaidBilling();
        setBilling(paid, true);
        ContentActivity activity = openInContent("classes");
        fragment = tapWatch(activity);
        premiumDialog(fragment).getView().findViewById(R.id.dialog_premium_only_buy_btn).performClick();
        idle();
        assertEquals("chapter_labor1", paid.bought);
        shadowOf(activity).callOnActivityResult(327, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        idle();
        assertEquals("labor1", userColumn("classesIDs"));
        assertTrue(paid.consumed);

        tapWatch(activity);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/media/labor1.mp4", play.getStringExtra("video_uri"));
    }

    private void brand7() {
        WeeksApp weeksApp = (WeeksApp) app;
        weeksApp.setAppType("Branded");
        weeksApp.setSharedPreferencesForBrand(7);
        weeksApp.setBrandName("Riverside");
    }

    @Test
    public void brandedClassesAreSortedByDateThenStartTime() throws Exception {
        brand7();
        EduClassBaseFragment.mEduClassesList = new Gson().fromJson("["
                + "{\"name\":\"Late\",\"date\":\"2026-04-02\",\"start_time\":\"09:00:00\",\"end_time\":\"10:00:00\"},"
                + "{\"name\":\"Noon\",\"date\":\"2026-03-14\",\"start_time\":\"12:30:00\",\"end_time\":\"13:30:00\"},"
                + "{\"name\":\"Morning\",\"date\":\"2026-03-14\",\"start_time\":\"09:30:00\",\"end_time\":\"10:30:00\"}]",
                new TypeToken<List<EduClassObject>>() {}.getType());

        ContentActivity activity = openInContent("edu_classes");
        ListView list = (ListView) activity.findViewById(R.id.edu_list_view);
        assertEquals(3, list.getAdapter().getCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((EduClassObject) list.getAdapter().getItem(i)).getName();
        }
        assertEquals("Morning,Noon,Late", String.join(",", names));
        View noon = list.getAdapter().getView(1, null, list);
        assertEquals("March 14, 12:30PM to 01:30PM",
                ((TextView) noon.findViewById(R.id.class_description)).getText().toString());

        list.performItemClick(noon, 1, 1);
        waitFor("the class's info", () -> activity.findViewById(R.id.place_details_name) != null);
        assertEquals("Noon", ((TextView) activity.findViewById(R.id.place_details_name)).getText().toString());
        // Recreated, the screen no longer has the class it was handed, and still opens.
        ContentActivity again = AppTestSupport.recreate(activity);
        assertNotNull(again.findViewById(R.id.place_details_name));
    }

    @Test
    public void brandedInAppChapterIsPlayed() throws Exception {
        brand7();
        ContentActivity activity = openInContent("edu_classes");
        ListView chapters = (ListView) activity.findViewById(R.id.class_list_view);
        waitFor("the brand's in-app classes", () -> chapters.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, chapters.getVisibility());

        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("RIVERSIDE BIRTH PREP", ((TextView) row.findViewById(R.id.class_display_name)).getText().toString());
        row.findViewById(R.id.class_watch_btn).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/media/class701.mp4", play.getStringExtra("video_uri"));
        assertEquals("Riverside Birth Prep", play.getStringExtra("video_title"));
    }

    /**
     * Points the billing service binding at the given service (null: none), and clears the
     * connection BillingActivity keeps, so the next activity binds again.
     */
    private void setBilling(IInAppBillingService.Stub service, boolean supported) throws Exception {
        Intent bind = new Intent(BillingHelper.BILLING_BIND_INTENT).setPackage("com.android.vending");
        if (service != null) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "Billing"), service);
        }
        for (String name : new String[]{"mService", "mConnection", "mLastPurchasedItem"}) {
            Field f = BillingActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field f = BillingActivity.class.getDeclaredField("mBillingSupported");
        f.setAccessible(true);
        f.set(null, supported);
    }
}
