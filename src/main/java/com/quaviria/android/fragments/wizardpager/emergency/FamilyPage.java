/*
 * Model for the emergency wizard's family page. It holds eight text values, a name and a phone
 * each for partner, mom, dad and friend, in BasePage's mData under the keys below. createFragment
 * returns the FamilyInfoFragment that edits them, and getReviewItems turns them into labelled
 * review rows. getAllKeys and getPref give BasePage the key list and the preference name.
 * EmergencyWizardModel marks this page as required.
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

public class FamilyPage extends BasePage {

    /**
     * FamilyInfoFragment reads and writes mData through these same constants.
     */
    public static final String PARTNER_NAME_DATA_KEY = "partner_name";
    public static final String PARTNER_PHONE_DATA_KEY = "partner_phone";
    public static final String MOMS_NAME_DATA_KEY = "moms_name";
    public static final String MOMS_PHONE_DATA_KEY = "moms_phone";
    public static final String DADS_NAME_DATA_KEY = "dads_name";
    public static final String DADS_PHONE_DATA_KEY = "dads_phone";
    public static final String FRIENDS_NAME_DATA_KEY = "friends_name";
    public static final String FRIENDS_PHONE_DATA_KEY = "friends_phone";
    private static final String FAMILY_INFO_PREF = "family_info_preferences";

    protected FamilyPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        // The fragment finds this page again by passing getKey() to its parent's onGetPage, so the
        // key must identify this page within the model.
        return FamilyInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Labels come from string resources through the application context. Rows follow the same
        // name-then-phone order as getAllKeys. A field that was never set reads as null.
        Context context = WeeksApp.getContext();
        dest.add(new ReviewItem(context.getString(R.string.partners_name),
                mData.getString(PARTNER_NAME_DATA_KEY), getKey(), PARTNER_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.partners_phone),
                mData.getString(PARTNER_PHONE_DATA_KEY), getKey(), PARTNER_PHONE_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.moms_name),
                mData.getString(MOMS_NAME_DATA_KEY), getKey(), MOMS_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.moms_phone),
                mData.getString(MOMS_PHONE_DATA_KEY), getKey(), MOMS_PHONE_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.dads_name),
                mData.getString(DADS_NAME_DATA_KEY), getKey(), DADS_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.dads_phone),
                mData.getString(DADS_PHONE_DATA_KEY), getKey(), DADS_PHONE_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.friends_name),
                mData.getString(FRIENDS_NAME_DATA_KEY), getKey(), FRIENDS_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem(context.getString(R.string.friends_phone),
                mData.getString(FRIENDS_PHONE_DATA_KEY), getKey(), FRIENDS_PHONE_DATA_KEY, -1));
    }

    @Override
    protected String[] getAllKeys() {
        // Returns all eight keys, in review order.
        return new String[] {PARTNER_NAME_DATA_KEY,
                PARTNER_PHONE_DATA_KEY,
                MOMS_NAME_DATA_KEY,
                MOMS_PHONE_DATA_KEY,
                DADS_NAME_DATA_KEY,
                DADS_PHONE_DATA_KEY,
                FRIENDS_NAME_DATA_KEY,
        FRIENDS_PHONE_DATA_KEY};
    }

    @Override
    protected String getPref() {
        // This name differs from the names returned by ChildCarePage and
        // AdditionalInformationPage.
        return FAMILY_INFO_PREF;
    }
}
