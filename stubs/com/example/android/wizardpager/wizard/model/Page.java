// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: one step of a wizard. Its answers live in a Bundle; its key is its title.
package com.example.android.wizardpager.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class Page {
    public static final String SIMPLE_DATA_KEY = "_";

    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected boolean mRequired = false;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public String getKey() {
        return mTitle;
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    /** A page counts as done when it has what it needs; a required page that is not done holds
     *  back the pages after it. */
    public boolean isCompleted() {
        return true;
    }

    public void resetData(Bundle data) {
        mData = data;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }
}
