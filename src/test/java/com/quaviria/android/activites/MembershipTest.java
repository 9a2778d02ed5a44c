package com.quaviria.android.activites;

import static com.quaviria.android.AppTestSupport.addPremium;
import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.userColumn;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.PaidBilling;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.events.MembershipPurchasedEvent;
import com.quaviria.android.fragments.AlreadyMemberFragment;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Membership: buying a plan through the billing service (the unpaid stand-in, or a paid service
 * this test binds), and restoring a membership from the Parse users row (stubs/parse-server, which
 * .ci/run starts) with a code sent through the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    private static final long DAY = 24L * 3600 * 1000;

    private final List<MembershipPurchasedEvent> purchases = new ArrayList<>();
    private final Object purchaseListener = new PurchaseListener(purchases);

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp(AppTestSupport.ONLINE);
        AppTestSupport.connectParse(app().getString(R.string.parse_server_url));
        // the billing connection is kept across activities; each test binds afresh
        Field service = BillingActivity.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(null, null);
        weeksApp().setCountry(WeeksApp.CountryEnum.UK);
        addPremium("free-plan", 2, true);
        EventBus.getDefault().register(purchaseListener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(purchaseListener);
        AppTestSupport.tearDown();
    }

    @Test
    public void whileUnpaidAPurchaseIsRefusedWithTheErrorDialogAfterTheEmailCheck() {
        Bundle extras = new Bundle();
        extras.putBoolean(BecomeActivity.CHOOSE_PLAN_FRAGMENT, true);
        Activity activity = start(BecomeActivity.class, new Intent(app(), BecomeActivity.class).putExtras(extras));
        EditText email = (EditText) activity.findViewById(R.id.email_become_et);
        assertEquals("£22.99", ((TextView) activity.findViewById(R.id.full_term_money_tv)).getText().toString());

        email.setText("not an e-mail");
        activity.findViewById(R.id.full_term_area).performClick();
        idle();
        assertEquals(activity.getString(R.string.email_request_become), ShadowToast.getTextOfLatestToast());
        assertNull(errorDialog(activity));

        email.setText("mom@example.com");
        activity.findViewById(R.id.full_term_area).performClick();
        idle();
        DialogFragment error = errorDialog(activity);
        assertNotNull(error);
        assertEquals(activity.getString(R.string.dialog_become_error_message_billing_not_supported),
                ((TextView) error.getView().findViewById(R.id.dialog_become_error_message)).getText().toString());
        error.getView().findViewById(R.id.dialog_become_error_btn_ok).performClick();
        idle();

        assertEquals(1, purchases.size());
        assertFalse(purchases.get(0).didPurchased());
        assertNull(weeksApp().getMembershipType());
        assertNull(userColumn("member_package"));
    }

    @Test
    public void aPaidPurchaseOfTheFullTermMakesTheUserAMember() throws Exception {
        String fullTermId = new ParseQuery<ParseObject>("premium").whereEqualTo("planID", 1).find().get(0).getObjectId();
        addPremium(fullTermId, 1, false);
        ParseObject user = new ParseObject("users");
        user.put("apID", userColumn("user_uuid"));
        user.save();
        PaidBilling store = new PaidBilling();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);

        Activity activity = start(BecomeActivity.class, null);
        ((EditText) activity.findViewById(R.id.become_member_email_et)).setText("mom@example.com");
        activity.findViewById(R.id.become_member_go_totally_btn).performClick();
        idle();

        // the store shows its buy screen; the user pays
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals("testunlimited123", store.bought);
        shadowOf(activity).callOnActivityResult(327, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        idle();

        long end = Long.parseLong(userColumn("member_end_date"));
        assertEquals(new Date().getTime() + BillingActivity.PREMIUM_DURATION, end, 60000);
        assertEquals("1", userColumn("member_package"));
        assertEquals("Unlimited", userColumn("member_type"));
        assertEquals("mom@example.com", userColumn("user_email"));
        assertEquals(UserObject.MemberShipType.UNLIMITED, weeksApp().getMembershipType());
        assertEquals(end, weeksApp().getPeriod());
        assertEquals(fullTermId, user.fetch().getParseObject("premium").getObjectId());
        assertTrue(purchases.get(0).didPurchased());
    }

    @Test
    public void aMembershipIsRestoredWithTheEmailedCodeAndNotWithAWrongOne() throws Exception {
        long end = new Date().getTime() + 30 * DAY;
        memberInParse("mom@example.com", end);
        Activity activity = openAlreadyMember();
        AlreadyMemberFragment fragment = (AlreadyMemberFragment) ((BecomeActivity) activity).mCurrentFragment;
        Button button = (Button) activity.findViewById(R.id.already_member_btn);
        EditText field = (EditText) activity.findViewById(R.id.already_member_email_et);

        field.setText("MOM@example.com ");
        button.performClick();
        waitFor("the code to be sent", () -> button.getText().toString().equals(activity.getString(R.string.already_member_confirm)));

        field.setText("wrong");
        button.performClick();
        idle();
        assertNull(weeksApp().getMembershipType());
        assertFalse(activity.isFinishing());

        Field code = AlreadyMemberFragment.class.getDeclaredField("mCode");
        code.setAccessible(true);
        field.setText((String) code.get(fragment));
        button.performClick();
        idle();

        assertEquals(UserObject.MemberShipType.UNLIMITED, weeksApp().getMembershipType());
        assertEquals(end, weeksApp().getPeriod());
        assertEquals(String.valueOf(end), userColumn("member_end_date"));
        assertEquals("1", userColumn("member_package"));
        assertEquals("mom@example.com", userColumn("user_email"));
        assertEquals(PreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberWhoNeverAskedAQuestionIsSentTheCode() throws Exception {
        ParseObject user = memberInParse("mom@example.com", new Date().getTime() + 30 * DAY);
        user.remove("questionDate");
        user.save();
        Activity activity = openAlreadyMember();
        Button button = (Button) activity.findViewById(R.id.already_member_btn);

        ((EditText) activity.findViewById(R.id.already_member_email_et)).setText("mom@example.com");
        button.performClick();
        waitFor("the code to be sent", () -> button.getText().toString().equals(activity.getString(R.string.already_member_confirm)));
    }

    @Test
    public void anExpiredMembershipIsRefused() throws Exception {
        memberInParse("mom@example.com", new Date().getTime() - DAY);
        Activity activity = openAlreadyMember();
        Button button = (Button) activity.findViewById(R.id.already_member_btn);

        ((EditText) activity.findViewById(R.id.already_member_email_et)).setText("mom@example.com");
        button.performClick();
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your package has expired", shadowOf(dialog).getMessage().toString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertEquals(activity.getString(R.string.already_member_send), button.getText().toString());
        assertNull(weeksApp().getMembershipType());
    }

    @Test
    public void theTermsIntentShowsTheBundledTermsAndCloses() {
        Activity activity = start(BecomeActivity.class, weeksApp().termsAndConditionIntent(app()));
        WebView terms = (WebView) activity.findViewById(R.id.terms_wv);
        assertEquals("file:///android_asset/terms.html", shadowOf(terms).getLastLoadedUrl());

        activity.findViewById(R.id.terms_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMemberPeriodScreenShowsTheEndDate() {
        long end = new Date().getTime() + 30 * DAY;
        weeksApp().setMember(end, UserObject.MemberShipType.UNLIMITED, 1);
        Bundle extras = new Bundle();
        extras.putBoolean(BecomeActivity.MEMBER_PERIOD, true);
        Activity activity = start(BecomeActivity.class, new Intent(app(), BecomeActivity.class).putExtras(extras));

        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(end)),
                ((TextView) activity.findViewById(R.id.member_period_button)).getText().toString());
    }

    private Activity openAlreadyMember() {
        Bundle extras = new Bundle();
        extras.putBoolean(BecomeActivity.AlREADY_MEMBER_ONLY, true);
        return start(BecomeActivity.class, new Intent(app(), BecomeActivity.class).putExtras(extras));
    }

    /** The users row of this device as an earlier purchase left it. */
    private static ParseObject memberInParse(String email, long endDate) throws Exception {
        ParseObject user = new ParseObject("users");
        user.put("apID", Utils.getDeviceID(app()));
        user.put("email", email);
        user.put("memberEndDate", new Date(endDate));
        user.put("memberPackage", 1);
        user.put("membershipType", "Unlimited");
        user.put("questionDate", new Date(0));
        user.put("questionWeek", -1);
        user.put("DueDate", new Date(endDate + 100 * DAY));
        user.save();
        return user;
    }

    private static DialogFragment errorDialog(Activity activity) {
        return (DialogFragment) ((BecomeActivity) activity).getSupportFragmentManager().findFragmentByTag("becomeError");
    }

    public static class PurchaseListener {
        private final List<MembershipPurchasedEvent> mEvents;

        PurchaseListener(List<MembershipPurchasedEvent> events) {
            mEvents = events;
        }

        public void onEvent(MembershipPurchasedEvent event) {
            mEvents.add(event);
        }
    }
}
