/*
 * Holds the birth plan's five free-text general-information fields. It creates the
 * GeneralInfoFragment that edits them, turns them into review rows, and gives BasePage the key
 * list and the preference name it asks for.
 */
package com.quaviria.android.fragments.wizardpager.birthplan;

import android.support.v4.app.Fragment;

import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.ReviewItem;
import com.quaviria.android.fragments.wizardpager.BasePage;

import java.util.ArrayList;

public class GeneralInformationPage extends BasePage {

    /**
     * These are keys into the page's mData Bundle. The same constants feed both getReviewItems and
     * getAllKeys.
     */
    public static final String FULL_NAME_DATA_KEY = "full_name";
    public static final String PARENTS_NAME_DATA_KEY = "parents_name";
    public static final String TODAYS_DATE_DATA_KEY = "todays_date";
    public static final String DUE_DATE_DATA_KEY = "due_date";
    public static final String HOSPITAL_NAME_DATA_KEY = "hospital_name";
    private static final String GENERAL_INFORMATION_INFO_PREF = "general_information_info_preferences";

    protected GeneralInformationPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return GeneralInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // The review labels are written inline, not read from resources. A field that was never
        // entered shows as null, because Bundle.getString returns null for a missing key. Rows
        // come out in the same order as getAllKeys.
        dest.add(new ReviewItem("Full Name:", mData.getString(FULL_NAME_DATA_KEY), getKey(), FULL_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem("Partner's Name:", mData.getString(PARENTS_NAME_DATA_KEY), getKey(), PARENTS_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem("Today's Date:", mData.getString(TODAYS_DATE_DATA_KEY), getKey(), TODAYS_DATE_DATA_KEY, -1));
        dest.add(new ReviewItem("Due Date:", mData.getString(DUE_DATE_DATA_KEY), getKey(), DUE_DATE_DATA_KEY, -1));
        dest.add(new ReviewItem("Hospital Name:", mData.getString(HOSPITAL_NAME_DATA_KEY), getKey(), HOSPITAL_NAME_DATA_KEY, -1));
    }

    @Override
    protected String[] getAllKeys() {
        // Returns the same five keys that getReviewItems reads.
        return new String[] {FULL_NAME_DATA_KEY,
            PARENTS_NAME_DATA_KEY,
        TODAYS_DATE_DATA_KEY,
        DUE_DATE_DATA_KEY,
        HOSPITAL_NAME_DATA_KEY};
    }

    @Override
    protected String getPref() {
        // Each page in this package returns its own name here.
        return GENERAL_INFORMATION_INFO_PREF;
    }

}
