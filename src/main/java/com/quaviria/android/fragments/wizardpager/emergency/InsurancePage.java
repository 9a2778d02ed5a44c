/*
 * Insurance page of the emergency wizard, built like HospitalPage: five public data keys, a review
 * list, and the key list and preferences name for the base class. createFragment hands only the
 * page key to InsuranceInfoFragment.create.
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
 * A page asking for the insurance data.
 */
public class InsurancePage extends BasePage {
	/**
	 * Keys under which the five insurance values sit in mData; both the review items and
	 * getAllKeys refer to these constants.
	 */
	public static final String INSURANCE_PROVIDER_DATA_KEY = "insurance_provider";
	public static final String INSURANCE_PROVIDER_PHONE_DATA_KEY = "insurance_provider_phone";
	public static final String INSURANCE_NAME_ID_DATA_KEY = "insurance_name_id";
	public static final String INSURANCE_GROUP_ID_DATA_KEY = "insurance_group_id";
	public static final String INSURANCE_POLICY_ID_DATA_KEY = "insurance_policy_id";

	private static final String INSURANCE_INFO_PREF = "insurance_info_preferences";

	protected InsurancePage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return InsuranceInfoFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		// Labels come from string resources through the Context returned by WeeksApp.getContext().
		Context ctx = WeeksApp.getContext();
		// Five review items in the same order as getAllKeys, provider first; each pairs a resource
		// label with the stored string, which is null for a field that was never set.
		dest.add(new ReviewItem(ctx.getString(R.string.insurance_provider), mData.getString(INSURANCE_PROVIDER_DATA_KEY),
				getKey(), INSURANCE_PROVIDER_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.insurance_provider_phone), mData.getString(INSURANCE_PROVIDER_PHONE_DATA_KEY),
				getKey(), INSURANCE_PROVIDER_PHONE_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.insurance_name_id), mData.getString(INSURANCE_NAME_ID_DATA_KEY),
				getKey(), INSURANCE_NAME_ID_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.insurance_group_id), mData.getString(INSURANCE_GROUP_ID_DATA_KEY),
				getKey(), INSURANCE_GROUP_ID_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.insurance_policy_id), mData.getString(INSURANCE_POLICY_ID_DATA_KEY),
				getKey(), INSURANCE_POLICY_ID_DATA_KEY, -1));
	}

	@Override
	protected String[] getAllKeys() {
		// Lists every key of this page and matches the review list one to one.
		String[] keys = { INSURANCE_PROVIDER_DATA_KEY, INSURANCE_PROVIDER_PHONE_DATA_KEY, INSURANCE_NAME_ID_DATA_KEY, INSURANCE_GROUP_ID_DATA_KEY,
				INSURANCE_POLICY_ID_DATA_KEY };
		return keys;
	}

	@Override
	protected String getPref() {
		return INSURANCE_INFO_PREF;
	}
}
