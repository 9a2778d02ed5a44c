package com.quaviria.android.fragments.wizardpager.birthplan;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for PeopleInRoomPage: partner, relatives, friends and doula.
 */
public class PeopleInRoomInfoFragment extends BaseInfoFragment {

    public static PeopleInRoomInfoFragment create(String key) {
        PeopleInRoomInfoFragment fragment = new PeopleInRoomInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public PeopleInRoomInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_people_in_room_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.people_in_room_partner, R.id.people_in_room_relatives, R.id.people_in_room_friends,
                R.id.people_in_room_doula};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {PeopleInRoomPage.PATNER_NAME_DATA_KEY, PeopleInRoomPage.RELATIVES_DATA_KEY,
                PeopleInRoomPage.FRIENDS_NAME_DATA_KEY, PeopleInRoomPage.DOULA_NAME_DATA_KEY};
    }
}
