package com.quaviria.android.events;

/**
 * Carries a url with an optional title resource ID and an optional localized title string.
 */
public class ShowWebviewEvent {

    //url to display
    private String mUrl;
    private int mTitleRes;
    //Localized Title
    private String mTitleString;


    public String getmTitleString() {
        return mTitleString;
    }

    /**
     * Create an event to show a url in a webview
     * @param url the url to show
     */
    public ShowWebviewEvent(String url){
        mUrl = url;
        // 0 is never a valid Android resource ID, so it stands for no title resource.
        mTitleRes = 0;

    }

    public ShowWebviewEvent(String url, int titleRes){

        mUrl = url;
        mTitleRes = titleRes;
    }


    public ShowWebviewEvent(String url, int titleRes ,String titleString) {

        mUrl = url;
        mTitleRes = titleRes;
        mTitleString = titleString;
    }

    /**
     * get the url to display
     * @return the url to display
     */
    public String getURL(){
        return mUrl;
    }


    public int getTitleRes() {
        return mTitleRes;
    }
}
