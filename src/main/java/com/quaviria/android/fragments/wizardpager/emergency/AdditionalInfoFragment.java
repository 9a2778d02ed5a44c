package com.quaviria.android.fragments.wizardpager.emergency;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for AdditionalInformationPage: two extra contacts, each a name and a phone.
 */
public class AdditionalInfoFragment extends BaseInfoFragment {

    public static AdditionalInfoFragment create(String key) {
        AdditionalInfoFragment fragment = new AdditionalInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public AdditionalInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_additional_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.additional_info_name1, R.id.additional_info_phone1, R.id.additional_info_name2,
                R.id.additional_info_phone2};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {AdditionalInformationPage.ADDITIONAL_NAME_DATA_KEY1, AdditionalInformationPage.ADDITIONAL_PHONE_DATA_KEY1,
                AdditionalInformationPage.ADDITIONAL_NAME_DATA_KEY2, AdditionalInformationPage.ADDITIONAL_PHONE_DATA_KEY2};
    }
}
