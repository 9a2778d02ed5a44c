/*
 * Carries the new week number, set once at construction.
 */
package com.quaviria.android.events;

public class WeekChangedEvent {

    private int mWeek;

    public WeekChangedEvent(int week){
        mWeek = week;
    }

    public int getWeek(){
        return mWeek;
    }

}
