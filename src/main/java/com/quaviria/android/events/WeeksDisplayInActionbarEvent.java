/*
 * Carries whether the weeks view in the action bar should be visible, fixed at construction.
 */
package com.quaviria.android.events;

public class WeeksDisplayInActionbarEvent {
    private boolean mIsShowing;

    public WeeksDisplayInActionbarEvent(boolean show){
        mIsShowing = show;
    }

    public boolean isWeeksViewVisible(){
        return mIsShowing;
    }
}
