// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: one row of the review step (label, value, the page and data key it came from, weight).
package com.example.android.wizardpager.wizard.model;

public class ReviewItem {
    private String mTitle;
    private String mDisplayValue;
    private String mPageKey;
    private String mDataKey;
    private int mWeight;

    public ReviewItem(String title, String displayValue, String pageKey, String dataKey, int weight) {
        mTitle = title;
        mDisplayValue = displayValue;
        mPageKey = pageKey;
        mDataKey = dataKey;
        mWeight = weight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public String getPageKey() {
        return mPageKey;
    }

    public String getDataKey() {
        return mDataKey;
    }

    public int getWeight() {
        return mWeight;
    }
}
