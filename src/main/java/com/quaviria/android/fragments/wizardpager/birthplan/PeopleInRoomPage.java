/*
 * Holds the birth plan's four name fields for the people in the delivery room. It creates the
 * PeopleInRoomInfoFragment for this page's key, adds one review row per field, and gives BasePage
 * the key list and the preference name.
 */
package com.quaviria.android.fragments.wizardpager.birthplan;

import android.support.v4.app.Fragment;

import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.ReviewItem;
import com.quaviria.android.fragments.wizardpager.BasePage;

import java.util.ArrayList;

public class PeopleInRoomPage extends BasePage {

    /**
     * The strings "partner_name" and "friends_name" are also FamilyPage keys. Those keys belong to
     * a different page object, which returns a different preference name.
     */
    public static final String PATNER_NAME_DATA_KEY = "partner_name";
    public static final String RELATIVES_DATA_KEY = "relatives_name";
    public static final String FRIENDS_NAME_DATA_KEY = "friends_name";
    public static final String DOULA_NAME_DATA_KEY = "doula_name";
    private static final String PEOPLE_IN_ROOM_INFO_PREF = "peaple_in_room_info_preferences";

    protected PeopleInRoomPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return PeopleInRoomInfoFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Adds one row per key, in getAllKeys order. A value that is absent from mData reads as
        // null.
        dest.add(new ReviewItem("Partner:", mData.getString(PATNER_NAME_DATA_KEY), getKey(), PATNER_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem("Relatives:", mData.getString(RELATIVES_DATA_KEY), getKey(), RELATIVES_DATA_KEY, -1));
        dest.add(new ReviewItem("Friends:", mData.getString(FRIENDS_NAME_DATA_KEY), getKey(), FRIENDS_NAME_DATA_KEY, -1));
        dest.add(new ReviewItem("Doula:", mData.getString(DOULA_NAME_DATA_KEY), getKey(), DOULA_NAME_DATA_KEY, -1));
    }

    @Override
    protected String[] getAllKeys() {
        // Returns the same four keys used for the review rows.
        return new String[] {PATNER_NAME_DATA_KEY,
                RELATIVES_DATA_KEY,
                FRIENDS_NAME_DATA_KEY,
        DOULA_NAME_DATA_KEY};
    }

    @Override
    protected String getPref() {
        return PEOPLE_IN_ROOM_INFO_PREF;
    }

}
