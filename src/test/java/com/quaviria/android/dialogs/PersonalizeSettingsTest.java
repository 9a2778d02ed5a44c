package com.quaviria.android.dialogs;

import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.click;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.startPreview;
import static com.quaviria.android.AppTestSupport.startSettled;
import static com.quaviria.android.AppTestSupport.userColumn;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.backup.BackupDataOutput;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quaviria.android.DueDateHelper;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.activites.AppboyFeedbackActivity;
import com.quaviria.android.activites.ChooseCountryActivity;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.UserBackup;
import com.quaviria.android.fragments.ChooseCountryFragment;
import com.quaviria.android.notification.NotificationAlarmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBackupDataOutput;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Personalizing from the home screen's header (name, e-mail, due date, location and
 * language), the new-week notification it schedules, rate and feedback, and the user backup.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeSettingsTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        AppTestSupport.setUp(AppTestSupport.ONLINE_AND_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private PersonalizeDialog openPersonalize(PreviewActivity preview) {
        click(preview.findViewById(R.id.personelize_rl));
        PersonalizeDialog d = (PersonalizeDialog) preview.getSupportFragmentManager()
                .findFragmentByTag("personalize_dialog");
        assertTrue(d.getDialog().isShowing());
        return d;
    }

    private void setUser(ContentValues cv) {
        app().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
    }

    /** Picks a date in the due-date picker the dialog opens and confirms it. */
    private DatePickerDialog pickDueDate(PersonalizeDialog d, Calendar date) {
        click(d.getView().findViewById(R.id.dialog_personalize_due_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof LimitedRangeDatePickerDialog);
        if (date != null) {
            picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return picker;
    }

    @Test
    public void savedDetailsShowInTheHeaderWithTheirWeek() throws Exception {
        final PreviewActivity preview = startPreview(null);
        final TextView greet = (TextView) preview.findViewById(R.id.actionbar_welcome_greet);
        assertEquals(app().getString(R.string.actionbar_welcome_empty), greet.getText().toString());

        PersonalizeDialog d = openPersonalize(preview);
        ((EditText) d.getView().findViewById(R.id.dialog_personalize_name)).setText("  Dana ");
        ((EditText) d.getView().findViewById(R.id.dialog_personalize_email)).setText("dana@example.com");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 100);
        pickDueDate(d, due);
        click(d.getView().findViewById(R.id.save_btn));
        assertFalse(d.isAdded());

        assertEquals("Dana", userColumn("user_firstname"));
        assertEquals("dana@example.com", userColumn("user_email"));
        long saved = Long.parseLong(userColumn("user_duedate"));
        Calendar savedDay = Calendar.getInstance();
        savedDay.setTimeInMillis(saved);
        assertEquals(due.get(Calendar.DAY_OF_YEAR), savedDay.get(Calendar.DAY_OF_YEAR));

        int[] weekDay = DueDateHelper.calculateCurrentDayWeek(saved);
        final String week = app().getString(R.string.actionbar_welcome_week, weekDay[0], weekDay[1]);
        final TextView weekView = (TextView) preview.findViewById(R.id.actionbar_welcome_week);
        waitFor("the header", () -> greet.getText().toString().equals(app().getString(R.string.actionbar_welcome_greet, "Dana"))
                && weekView.getText().toString().equals(week));

        // the new-week check is set for six hours on
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(NotificationAlarmManager.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (System.currentTimeMillis() + 6 * 3600 * 1000L)) < 60000);
    }

    @Test
    public void weekNotificationOpensTheNewWeekDialog() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("user_duedate", System.currentTimeMillis() + 100 * DAY);
        setUser(cv);
        int week = DueDateHelper.currentWeekForSelection(System.currentTimeMillis() + 100 * DAY);
        com.quaviria.android.WeeksApp app = weeksApp();
        app.setWeeklyPushMessages("[{\"brand\":0,\"id\":1,\"week\":" + week + ",\"title\":\"T\",\"message\":\"Your baby can hear you now\"}]");
        app.setSharedPreferncesForNotificationWeek(week, false);

        NotificationAlarmManager.SetWeekNotification(app(), System.currentTimeMillis());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // reaches the receiver the manifest declares
        idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();

        ContentActivity content = startSettled(ContentActivity.class, open);
        assertEquals("myweek", content.getCurrentFragmentKey());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.dialog_newweek_week) + " " + week,
                ((TextView) shown.findViewById(R.id.dialog_newweek_title)).getText().toString());
        assertEquals("Your baby can hear you now",
                ((TextView) shown.findViewById(R.id.dialog_newweek_content)).getText().toString());

        // the same week is not notified twice
        nm.cancelAll();
        new NotificationAlarmManager().onReceive(app(), new Intent(app(), NotificationAlarmManager.class));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void invalidEmailIsRefusedAndTheStoredOneKept() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("user_email", "old@example.com");
        setUser(cv);
        PreviewActivity preview = startPreview(null);
        PersonalizeDialog d = openPersonalize(preview);
        ((EditText) d.getView().findViewById(R.id.dialog_personalize_email)).setText("dana@");

        click(d.getView().findViewById(R.id.save_btn));
        assertEquals(app().getString(R.string.dialog_email_request_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(d.getDialog().isShowing());

        d.getDialog().cancel(); // back still closes, and saves the rest
        idle();
        assertEquals("old@example.com", userColumn("user_email"));
    }

    @Test
    public void dueDatesOutsideTheRangeAreNotOffered() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("user_duedate", System.currentTimeMillis() + 400 * DAY);
        setUser(cv);
        PreviewActivity preview = startPreview(null);
        PersonalizeDialog d = openPersonalize(preview);

        DatePicker picker = pickDueDate(d, null).getDatePicker();
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(DueDateHelper.maxDueDate());
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(DueDateHelper.minDueDate());
        // a stored date beyond the range opens on the last allowed day
        assertEquals(max.get(Calendar.DAY_OF_YEAR), dayOf(picker));
        assertEquals(max.get(Calendar.YEAR), picker.getYear());

        picker.updateDate(min.get(Calendar.YEAR) - 1, 0, 1);
        assertEquals(min.get(Calendar.DAY_OF_YEAR), dayOf(picker));
        picker.updateDate(max.get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(max.get(Calendar.DAY_OF_YEAR), dayOf(picker));
    }

    private static int dayOf(DatePicker p) {
        Calendar c = Calendar.getInstance();
        c.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
        return c.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void changedCountryReloadsTheContent() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("Country", app().getString(R.string.location_united_kingdom));
        cv.put("Language", "English");
        setUser(cv);
        PreviewActivity preview = startPreview(null);
        PersonalizeDialog d = openPersonalize(preview);
        assertEquals(app().getString(R.string.location_united_kingdom) + ", English",
                ((TextView) d.getView().findViewById(R.id.dialog_personalize_loc_and_lng)).getText().toString());

        click(d.getView().findViewById(R.id.dialog_personalize_loc_and_lng));
        Dialog loc = ShadowDialog.getLatestDialog();
        NumberPicker country = (NumberPicker) loc.findViewById(R.id.dialog_set_loc_and_lng_country_picker);
        NumberPicker language = (NumberPicker) loc.findViewById(R.id.dialog_set_loc_and_lng_language_picker);
        // English-speaking countries offer only the first language
        assertEquals(0, language.getMaxValue());
        String[] countries = app().getResources().getStringArray(R.array.loction_countries_arr);
        int france = java.util.Arrays.asList(countries).indexOf("France");
        country.setValue(france);
        shadowOf(country).getOnValueChangeListener().onValueChange(country, 2, france);
        language.setValue(2);
        ((android.app.AlertDialog) loc).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        StandardDialog confirm = (StandardDialog) preview.getSupportFragmentManager().findFragmentByTag("locationUpdatedDialog");
        click(confirm.getView().findViewById(R.id.dialog_standard_btn_ok));

        assertEquals("France", userColumn("Country"));
        String french = app().getResources().getStringArray(R.array.loction_languages_arr)[2];
        assertEquals(french, userColumn("Language"));
        Intent reload = shadowOf(preview).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra(ChooseCountryFragment.EXTRA_RELOAD_DATA, false));
        assertEquals("France", reload.getStringExtra(ChooseCountryFragment.EXTRA_CHOSEN_COUNTRY));
        assertEquals(french, reload.getStringExtra(ChooseCountryFragment.EXTRA_LANGUAGE_CHANGED));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void feedbackFormFinishesWhenSent() throws Exception {
        PreviewActivity preview = startPreview(null);
        shadowOf(preview).clickMenuItem(R.id.menu_rate);
        idle();
        RateUsDialog rate = (RateUsDialog) preview.getSupportFragmentManager().findFragmentByTag("rate_app");
        click(rate.getView().findViewById(R.id.dialog_rate_us_feedback_btn));
        Intent feedback = shadowOf(preview).getNextStartedActivity();
        assertEquals(AppboyFeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        AppboyFeedbackActivity form = Robolectric.buildActivity(AppboyFeedbackActivity.class, feedback).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) form.getSupportFragmentManager()
                .findFragmentById(R.id.appboy_feedback_fragment).getView();
        while (!(root instanceof android.widget.LinearLayout)) {
            root = (android.view.ViewGroup) root.getChildAt(0);
        }
        ((EditText) root.getChildAt(0)).setText("More videos please");
        android.view.ViewGroup buttons = (android.view.ViewGroup) root.getChildAt(2);
        click(buttons.getChildAt(1));
        assertTrue(form.isFinishing());
    }

    @Test
    public void backupRestoresTheUserRow() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("user_firstname", "Dana");
        cv.put("user_email", "dana@example.com");
        cv.put("user_duedate", 1234567890123L);
        setUser(cv);
        String uuid = userColumn("user_uuid");

        UserBackup agent = BackupAgentController.of(new UserBackup()).create().get();
        BackupDataOutput out = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, out, null);
        BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity e : ((ShadowBackupDataOutput) Shadow.extract(out)).getEntities()) {
            in.addEntity(e);
        }

        ContentValues wipe = new ContentValues();
        wipe.putNull("user_firstname");
        wipe.putNull("user_email");
        wipe.put("user_duedate", 5L);
        setUser(wipe);

        agent.onRestore(in.build(), 1, null);
        assertEquals("Dana", userColumn("user_firstname"));
        assertEquals("dana@example.com", userColumn("user_email"));
        assertEquals("1234567890123", userColumn("user_duedate"));
        assertEquals(uuid, userColumn("user_uuid"));
    }
}
