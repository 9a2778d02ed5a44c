package com.quaviria.android.events;

/**
 * Carries only the keyword; null and empty strings are stored as given.
 */
public class ShowPlaceKeywordEvent {

    private String mPlaceKeyword;


    /**
     * Create an event to show a place keyword
     * @param keyword the place keyword
     */
    public ShowPlaceKeywordEvent(String keyword){
        mPlaceKeyword = keyword;
    }

    /**
     * get the place keyword
     * @return the place keyword
     */
    public String getPlaceKeyword(){
        return mPlaceKeyword;
    }
}
