/*
 * Collects child-care contacts for the emergency wizard: a home address plus a name and phone for
 * a child minder and for a school. The page creates ChildCareInfoFragment for its key, turns the
 * five stored strings into review rows labelled from string resources, and gives BasePage the key
 * list and the preference name.
 */
package com.quaviria.android.fragments.wizardpager.emergency;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.ReviewItem;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.fragments.wizardpager.BasePage;

import java.util.ArrayList;

public class ChildCarePage extends BasePage {

    /**
     * These are keys into mData, used by the review list and by getAllKeys.
     */
    public static final String CHILD_HOME_ADDRESS_DATA_KEY = "home_address_name";
    public static final String CHILD_MINDER_NAME_DATA_KEY = "child_minder_name";
    public static final String CHILD_MINDER_PHONE_DATA_KEY = "child_minder_phone";
    public static final String CHILD_SCHOOL_NAME_DATA_KEY = "child_school_name";
    public static final String CHILD_SCHOOL_PHONE_DATA_KEY = "child_school_phone";
    private static final String CHILD_CARE_INFO_PREF = "child_care_info_preferences";

    protected ChildCarePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return ChildCareInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Labels are looked up on every call through the application context. A value missing from
        // mData appears as null in its row.
        Context context = WeeksApp.getContext();
        dest.add(new ReviewItem(context.getString(R.string.child_home_address),
                mData.getString(CHILD_HOME_ADDRESS_DATA_KEY), getKey(), CHILD_HOME_ADDRESS_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.child_minder_name),
                mData.getString(CHILD_MINDER_NAME_DATA_KEY), getKey(), CHILD_MINDER_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.child_minder_phone),
                mData.getString(CHILD_MINDER_PHONE_DATA_KEY), getKey(), CHILD_MINDER_PHONE_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.child_school_name),
                mData.getString(CHILD_SCHOOL_NAME_DATA_KEY), getKey(), CHILD_SCHOOL_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.child_school_phone),
                mData.getString(CHILD_SCHOOL_PHONE_DATA_KEY), getKey(), CHILD_SCHOOL_PHONE_DATA_KEY, -1));
    }

    @Override
    protected String[] getAllKeys() {
        // Returns the five keys in the same order as getReviewItems.
        return new String[] {CHILD_HOME_ADDRESS_DATA_KEY,
                CHILD_MINDER_NAME_DATA_KEY,
        CHILD_MINDER_PHONE_DATA_KEY,
        CHILD_SCHOOL_NAME_DATA_KEY,
        CHILD_SCHOOL_PHONE_DATA_KEY};
    }

    @Override
    protected String getPref() {
        // This name differs from the names returned by FamilyPage and AdditionalInformationPage.
        return CHILD_CARE_INFO_PREF;
    }

}
