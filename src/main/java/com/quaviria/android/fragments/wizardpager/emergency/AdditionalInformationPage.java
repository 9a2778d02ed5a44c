/*
 * Holds two name-and-phone contact pairs for the emergency-contact wizard. The page creates
 * AdditionalInfoFragment for its key, lists the four stored strings as review rows, and supplies
 * the key list and preference name that BasePage asks for.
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

public class AdditionalInformationPage extends BasePage {

    /**
     * These are keys into mData. Pair 1 uses the first two constants and pair 2 the last two.
     */
    public static final String ADDITIONAL_NAME_DATA_KEY1 = "additional_name1";
    public static final String ADDITIONAL_PHONE_DATA_KEY1 = "additional_phone1";
    public static final String ADDITIONAL_NAME_DATA_KEY2 = "additional_name";
    public static final String ADDITIONAL_PHONE_DATA_KEY2 = "additional_phone2";
    private static final String ADDITIONAL_INFO_PREF = "additional_info_preferences";

    protected AdditionalInformationPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return AdditionalInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Labels come from string resources through the application context. Both pairs reuse the
        // same two labels, so on the review screen pair 1 and pair 2 are told apart only by
        // position. A missing value reads as null.
        Context context = WeeksApp.getContext();
        dest.add(new ReviewItem(context.getString(R.string.additional_name),
                mData.getString(ADDITIONAL_NAME_DATA_KEY1), getKey(), ADDITIONAL_NAME_DATA_KEY1, -1));
        dest.add(new ReviewItem(context.getString(R.string.additional_phone),
                mData.getString(ADDITIONAL_PHONE_DATA_KEY1), getKey(), ADDITIONAL_PHONE_DATA_KEY1, -1));
        dest.add(new ReviewItem(context.getString(R.string.additional_name),
                mData.getString(ADDITIONAL_NAME_DATA_KEY2), getKey(), ADDITIONAL_NAME_DATA_KEY2, -1));
        dest.add(new ReviewItem(context.getString(R.string.additional_phone),
                mData.getString(ADDITIONAL_PHONE_DATA_KEY2), getKey(), ADDITIONAL_PHONE_DATA_KEY2, -1));
    }

    @Override
    protected String[] getAllKeys() {
        // Returns the same four keys, in the same order as the review rows.
        return new String[] {ADDITIONAL_NAME_DATA_KEY1,
                ADDITIONAL_PHONE_DATA_KEY1,
        ADDITIONAL_NAME_DATA_KEY2,
        ADDITIONAL_PHONE_DATA_KEY2};
    }

    @Override
    protected String getPref() {
        return ADDITIONAL_INFO_PREF;
    }
}
