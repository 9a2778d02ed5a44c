package com.quaviria.android.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrino.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.WeeklyPush;

import java.util.List;

/**
 * The "new week" notification. SetWeekNotification schedules a check; the check (this receiver)
 * compares the due date's week with the week stored under notification_for_week ("week:shown").
 * A week not yet shown, or a new week, is notified and stored as shown. While a week is stored
 * the check runs again every six hours; the app reset clears the stored week and so ends it.
 */
public class NotificationAlarmManager extends BroadcastReceiver {

    private static final String LOG_TAG = "NotificationAlarmManager";
    private static final int REQUEST_CODE = 4040;
    private static final long CHECK_INTERVAL = 21600000L;
    private static final String CHANNEL_ID = "new_week";

    public static void SetWeekNotification(Context ctx, long atMillis) {
        Intent intent = new Intent(ctx, NotificationAlarmManager.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String stored = context.getSharedPreferences(WeeksApp.PREFS, Context.MODE_PRIVATE)
                .getString(WeeksApp.PREF_NOTIFICATION_FOR_WEEK, "");
        long dueDate = DueDateHelper.getDueDate(context);
        if (TextUtils.isEmpty(stored) || dueDate <= 0) {
            return;
        }
        String[] parts = stored.split(":");
        int storedWeek = -1;
        try {
            storedWeek = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            Logger.e(LOG_TAG, "bad stored notification week %s", stored);
        }
        boolean shown = parts.length > 1 && Boolean.parseBoolean(parts[1]);

        int week = DueDateHelper.currentWeekForSelection(dueDate);
        if (week != storedWeek || !shown) {
            showNewWeekNotification(context, week);
            ((WeeksApp) context.getApplicationContext()).setSharedPreferncesForNotificationWeek(week, true);
        }
        SetWeekNotification(context, System.currentTimeMillis() + CHECK_INTERVAL);
    }

    /**
     * Opens the week screen, whose WeekInfoInContent shows the text in a NewWeekDialog.
     */
    static void showNewWeekNotification(Context context, int week) {
        String title = context.getString(R.string.dialog_newweek_week) + " " + week;
        String text = weeklyPushText((WeeksApp) context.getApplicationContext(), week);
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.notification_new_week_text, week);
        }

        Bundle args = new Bundle();
        args.putString(ContentActivity.KEY_FRAGMENT_KEY, "myweek");
        args.putBoolean("notification", true);
        args.putInt("week", week);
        args.putString("text", text);
        Intent open = new Intent(context, ContentActivity.class);
        open.putExtra(Intent.EXTRA_INTENT, args);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_new_week_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_logo_small)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(REQUEST_CODE, builder.build());
    }

    /** @return the synced push message for the week, null when there is none */
    private static String weeklyPushText(WeeksApp app, int week) {
        String json = app.getWeeklyPushMessages();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<WeeklyPush> messages = new Gson().fromJson(json, new TypeToken<List<WeeklyPush>>() {}.getType());
            if (messages != null) {
                for (WeeklyPush m : messages) {
                    if (m.getWeek() != null && m.getWeek() == week) {
                        return m.getMessage();
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.e(LOG_TAG, "bad weekly push json", e);
        }
        return null;
    }
}
