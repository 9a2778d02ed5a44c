/*
 * Schedules a one-shot broadcast alarm aimed at this receiver, can cancel it, and handles the
 * broadcast when it fires. Alarms are told apart only by their request code: checking, cancelling
 * and scheduling each rebuild a PendingIntent for this class with that code. The operation code
 * travels as an int extra under ALARM_OP.
 */
package com.quaviria.android.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.galrino.Logger;

public class MyAlarmManager extends BroadcastReceiver {

    public static final String ALARM_OP = "alarm_op";

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent when no
     * match exists. Matching ignores extras, so a bare intent finds one scheduled with any
     * ALARM_OP value.
     */
    private static boolean isAlarmSet(Context ctx ,int alarmRequestCode) {
        return PendingIntent
                .getBroadcast(ctx, alarmRequestCode, new Intent(ctx, MyAlarmManager.class),
                        PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static void setAlarm(Context ctx, Intent intent, long miliseconds, int alarmRequestCode) {
        AlarmManager mAlarmManager = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent mPendingIntent =
                PendingIntent.getBroadcast(ctx, alarmRequestCode, intent, 0);
        // RTC_WAKEUP reads miliseconds as wall-clock time since the epoch and wakes the device
        // when that time is reached.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, miliseconds,
                mPendingIntent);
    }

    public static void cancelAlarm(Context ctx, int alarmRequestCode) {
        if (isAlarmSet(ctx, alarmRequestCode)) {
            Intent myIntent = new Intent(ctx, MyAlarmManager.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmRequestCode, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Any alarm already held under this request code is cancelled first, so the new time takes its
     * place.
     */
    public static void setFinishMembershipAlarm(Context ctx, long miliseconds, int alarmRequestCode) {
        if (isAlarmSet(ctx, alarmRequestCode)) {
            cancelAlarm(ctx, alarmRequestCode);
        }

        Intent intent = new Intent(ctx, MyAlarmManager.class);
        intent.putExtra(ALARM_OP, ALARAM_OP_TYPE.FINISH_MEMBERSHIP.getCode());
        setAlarm(ctx, intent, miliseconds, alarmRequestCode);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                MyAlarmManager.class.getName());
        // The partial wake lock keeps the CPU running while the extras are read, and is released
        // at the end of this method.
        wl.acquire();
        Bundle b = intent.getExtras();
        if (b != null) {
            // A bundle without ALARM_OP yields 0, which matches no operation code such as 100.
            int op = b.getInt(ALARM_OP);
            if (op == ALARAM_OP_TYPE.FINISH_MEMBERSHIP.getCode()) {
            }
        } else {
            Logger.e("bad alarm request (no bundle in intent)");
        }

        wl.release();
    }

    public enum ALARAM_OP_TYPE {
        FINISH_MEMBERSHIP(100),;

        private int mCode;

        private ALARAM_OP_TYPE(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
}
