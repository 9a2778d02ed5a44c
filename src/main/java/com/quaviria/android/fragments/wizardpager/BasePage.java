package com.quaviria.android.fragments.wizardpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.Page;

/**
 * A wizard page of free-text fields. Each field is a string in mData under one of getAllKeys(),
 * and the page keeps them in its own SharedPreferences file named by getPref().
 */
public abstract class BasePage extends Page {

    protected BasePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    /**
     * Every data key the page's fragment edits.
     */
    protected abstract String[] getAllKeys();

    /**
     * Name of the SharedPreferences file holding this page's values.
     */
    protected abstract String getPref();

    /**
     * Loads the stored value of every key into mData (null where nothing is stored).
     */
    public void refreshData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPref(), Context.MODE_PRIVATE);
        for (String key : getAllKeys()) {
            mData.putString(key, prefs.getString(key, null));
        }
    }

    /**
     * Stores the value of every key from mData.
     */
    public void saveInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getPref(), Context.MODE_PRIVATE).edit();
        for (String key : getAllKeys()) {
            editor.putString(key, mData.getString(key));
        }
        editor.commit();
    }

    /**
     * Done once any field has text.
     */
    @Override
    public boolean isCompleted() {
        for (String key : getAllKeys()) {
            if (!TextUtils.isEmpty(mData.getString(key))) {
                return true;
            }
        }
        return false;
    }
}
