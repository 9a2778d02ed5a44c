package com.quaviria.android.fragments.wizardpager.birthplan;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for GeneralInformationPage: full name, partner's name, today's date, due date and hospital.
 */
public class GeneralInfoFragment extends BaseInfoFragment {

    public static GeneralInfoFragment create(String key) {
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public GeneralInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.general_info_full_name, R.id.general_info_partners_name, R.id.general_info_todays_date,
                R.id.general_info_due_date, R.id.general_info_hospital_name};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {GeneralInformationPage.FULL_NAME_DATA_KEY, GeneralInformationPage.PARENTS_NAME_DATA_KEY,
                GeneralInformationPage.TODAYS_DATE_DATA_KEY, GeneralInformationPage.DUE_DATE_DATA_KEY,
                GeneralInformationPage.HOSPITAL_NAME_DATA_KEY};
    }
}
