/*
 * Carries the week number, set at construction, whose week info should be shown.
 */
package com.quaviria.android.events;

public class ShowWeekinfoForWeekEvent {

    private int mWeek;

    public ShowWeekinfoForWeekEvent(int week){
        mWeek = week;
    }

    public int getWeek(){
        return mWeek;
    }

}
