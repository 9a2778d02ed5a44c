package com.quaviria.android.fragments.wizardpager.emergency;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for ChildCarePage: home address, child minder and school with their phones.
 */
public class ChildCareInfoFragment extends BaseInfoFragment {

    public static ChildCareInfoFragment create(String key) {
        ChildCareInfoFragment fragment = new ChildCareInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public ChildCareInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_care_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.child_care_info_home_address, R.id.child_care_info_minder_name, R.id.child_care_info_minder_phone,
                R.id.child_care_info_school_name, R.id.child_care_info_school_phone};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {ChildCarePage.CHILD_HOME_ADDRESS_DATA_KEY, ChildCarePage.CHILD_MINDER_NAME_DATA_KEY,
                ChildCarePage.CHILD_MINDER_PHONE_DATA_KEY, ChildCarePage.CHILD_SCHOOL_NAME_DATA_KEY,
                ChildCarePage.CHILD_SCHOOL_PHONE_DATA_KEY};
    }
}
