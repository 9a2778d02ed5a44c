package com.quaviria.android.fragments.wizardpager.emergency;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for OtherPage: any other information.
 */
public class OtherInfoFragment extends BaseInfoFragment {

    public static OtherInfoFragment create(String key) {
        OtherInfoFragment fragment = new OtherInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public OtherInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.other_info_other};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {OtherPage.OTHER_DATA_KEY1};
    }
}
