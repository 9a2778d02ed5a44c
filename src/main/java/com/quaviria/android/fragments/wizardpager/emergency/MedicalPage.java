/*
 * Medical page of the emergency wizard with three text values, blood type, allergies and
 * medications, each stored under its own key in the page data; it reports them for review and
 * gives the base class its key list and preferences name.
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

/**
 * A page asking for the medical data.
 */
public class MedicalPage extends BasePage {
	public static final String BLOOD_TYPE_DATA_KEY = "blood_type";
	public static final String ALLERGIES_DATA_KEY = "allergies";
	public static final String MEDICATIONS_DATA_KEY = "medications";

	private static final String MEDICAL_INFO_PREF = "medical_info_preferences";

	protected MedicalPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		// Passes only this page's key to MedicalInfoFragment.create.
		return MedicalInfoFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		Context ctx = WeeksApp.getContext();
		// Labels come from resources through WeeksApp.getContext(); a value stays null until it is
		// set.
		dest.add(new ReviewItem(ctx.getString(R.string.blood_type), mData.getString(BLOOD_TYPE_DATA_KEY),
				getKey(), BLOOD_TYPE_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.allergies), mData.getString(ALLERGIES_DATA_KEY),
				getKey(), ALLERGIES_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.medications), mData.getString(MEDICATIONS_DATA_KEY),
				getKey(), MEDICATIONS_DATA_KEY, -1));
	}

	@Override
	protected String[] getAllKeys() {
		// Same three keys in the same order as the review list.
		String[] keys = { BLOOD_TYPE_DATA_KEY, ALLERGIES_DATA_KEY, MEDICATIONS_DATA_KEY };
		return keys;
	}

	@Override
	protected String getPref() {
		return MEDICAL_INFO_PREF;
	}
}
