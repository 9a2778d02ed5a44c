package com.quaviria.android;

import android.content.Context;
import android.database.Cursor;

import com.quaviria.android.data.Contract;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DueDateHelper {

    /**
     * 286 is 40 weeks plus 6 days, so the clamps cap results at week 40, day 6.
     */
    private static final int MAX_DAYS_PASSED = 286;

    public static long maxDueDate() {
        return new DateTime().toDateMidnight().plusWeeks(40).getMillis();
    }

    public static long minDueDate() {
        // The earliest accepted due date is 6 days before today (280 minus 286 days), which yields
        // exactly 286 days passed.
        return new DateTime().toDateMidnight().plusWeeks(40).minusDays(MAX_DAYS_PASSED).getMillis();
    }

    public static int calculateTotalDays(long dueDate) {
        int daysPassed = 0;

        // Zero or negative due dates give 0 without any date math.
        if (dueDate > 0) {
            daysPassed = daysPassed(dueDate);

            /* Check limits */
            if (daysPassed > MAX_DAYS_PASSED) daysPassed = MAX_DAYS_PASSED;
            else if (daysPassed < 0) daysPassed = 0;
        }

        return daysPassed;
    }

    /**
     * Calculate current day and week of the pregnancy based on due date
     *
     * @param dueDate due date in milliseconds
     * @return an int array, where [0] is current week and [1] is current day. Range [0,40].
     */
    public static int[] calculateCurrentDayWeek(long dueDate) {
        int daysPassed;

        // Only exactly 0 returns early; a negative value still goes through the day calculation.
        if (dueDate == 0) {
            return new int[]{0, 0};
        }

        daysPassed = daysPassed(dueDate);

        /* Check limits */
        if (daysPassed > MAX_DAYS_PASSED) daysPassed = MAX_DAYS_PASSED;
        else if (daysPassed < 0) daysPassed = 0;

        int currentWeek = daysPassed / 7;
        int currentDay = daysPassed % 7;

        return new int[]{currentWeek, currentDay};
    }

    public static int currentWeekForSelection(long dueDate) {
        int currentWeek;

        if (dueDate <= 0) {
            // With no due date (0, or -1 from getDueDate when there is no row), the selection
            // defaults to week 3.
            currentWeek = 3;

        } else {
            int[] currentDate = calculateCurrentDayWeek(dueDate);
            currentWeek = currentDate[0];
            // Week 0 becomes 1 so the selection starts at 1.
            currentWeek = Math.max(1, currentWeek);
            currentWeek = Math.min(40, currentWeek);
        }


        return currentWeek;
    }

    public static int currentWeekForSelection(Context ctx) {
        long dueDate = getDueDate(ctx);
        return currentWeekForSelection(dueDate);
    }

    public static long getDueDate(Context ctx) {
        // Returns -1 when the query gives no cursor or no rows; only the first row is read.
        long ans = -1;
        Cursor c = ctx.getContentResolver().query(Contract.User.CONTENT_URI, null, null, null, null);
        if (c != null) {

            if (c.moveToFirst()) {
                ans = c.getLong(c.getColumnIndex("user_duedate"));
            }

            c.close();
        }

        return ans;
    }

    /**
     * @param dueDate due date to use
     * @return How many days have passed from the start date (due date minus 40 weeks) until now
     */
    private static int daysPassed(long dueDate) {
        DateTime start = new DateTime(dueDate).minusWeeks(40);
        // Counts whole days from midnight of the start date to now. A due date exactly 40 weeks
        // ahead gives 0; a later one gives a negative count.
        int daysPassed = Days.daysBetween(start.toDateMidnight(), DateTime.now()).getDays();
        return daysPassed;
    }

    /**
     * @param caller Caller context
     * @return Returns the current day based on the set due date
     */
    public static int getCurrentDay(Context caller) {
        int currentDay;

        long dueDate = getDueDate(caller);
        if (dueDate <= 0) {
            currentDay = 1;

        } else {
            int daysPassed = daysPassed(dueDate);

            /* Cap day number */
            if (daysPassed > MAX_DAYS_PASSED) daysPassed = MAX_DAYS_PASSED;
            else if (daysPassed < 0) daysPassed = 0;

            // Days are numbered from 1, so the range is 1 to 287.
            currentDay = daysPassed + 1;
        }

        return currentDay;
    }
}
