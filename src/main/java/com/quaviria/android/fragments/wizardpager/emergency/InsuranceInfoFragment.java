package com.quaviria.android.fragments.wizardpager.emergency;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for InsurancePage: provider and its phone, name, group and policy ids.
 */
public class InsuranceInfoFragment extends BaseInfoFragment {

    public static InsuranceInfoFragment create(String key) {
        InsuranceInfoFragment fragment = new InsuranceInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public InsuranceInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_insurance_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.insurance_info_provider, R.id.insurance_info_provider_phone, R.id.insurance_info_name_id,
                R.id.insurance_info_group_id, R.id.insurance_info_policy_id};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {InsurancePage.INSURANCE_PROVIDER_DATA_KEY, InsurancePage.INSURANCE_PROVIDER_PHONE_DATA_KEY,
                InsurancePage.INSURANCE_NAME_ID_DATA_KEY, InsurancePage.INSURANCE_GROUP_ID_DATA_KEY,
                InsurancePage.INSURANCE_POLICY_ID_DATA_KEY};
    }
}
