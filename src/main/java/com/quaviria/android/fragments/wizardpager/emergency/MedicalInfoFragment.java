package com.quaviria.android.fragments.wizardpager.emergency;

import com.quaviria.android.R;
import com.quaviria.android.fragments.wizardpager.BaseInfoFragment;

/**
 * Edit form for MedicalPage: blood type, allergies and medications.
 */
public class MedicalInfoFragment extends BaseInfoFragment {

    public static MedicalInfoFragment create(String key) {
        MedicalInfoFragment fragment = new MedicalInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    public MedicalInfoFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_info;
    }

    @Override
    protected int[] getFieldIds() {
        return new int[] {R.id.medical_info_blood_type, R.id.medical_info_allergies, R.id.medical_info_medications};
    }

    @Override
    protected String[] getFieldKeys() {
        return new String[] {MedicalPage.BLOOD_TYPE_DATA_KEY, MedicalPage.ALLERGIES_DATA_KEY, MedicalPage.MEDICATIONS_DATA_KEY};
    }
}
