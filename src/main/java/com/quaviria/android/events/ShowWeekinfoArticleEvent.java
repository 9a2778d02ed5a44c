package com.quaviria.android.events;

import com.quaviria.android.data.WeekInfoObject;

/**
 * Carries the object to show; null is stored as given.
 */
public class ShowWeekinfoArticleEvent {

    //the weekinfo Object
    private WeekInfoObject mWeekinfoObj;

    /**
     * Create an event for showing an article
     * @param obj The weekinfo object to show
     */
    public ShowWeekinfoArticleEvent(WeekInfoObject obj){
      mWeekinfoObj = obj;
    }

    /**
     * The week info object to be passed
     * @return the weekinfo object to show
     */
    public WeekInfoObject getWeekInfoObject(){
        return mWeekinfoObj;
    }


}
