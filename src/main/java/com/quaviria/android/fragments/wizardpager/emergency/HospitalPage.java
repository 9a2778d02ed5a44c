/*
 * Hospital page of the emergency wizard: it builds its editing fragment, lists its eight fields
 * for the review screen, and gives the base class its key list and preferences name. The eight
 * public key constants are shared with HospitalInfoFragment, which reads and writes the same keys
 * in the page data, so any rename has to be made on both sides.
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
 * A page asking for the hospital where the woman is going to give birth.
 */
public class HospitalPage extends BasePage {
	/**
	 * Keys into mData; the strings are used only for lookup and are never shown to the user.
	 */
	public static final String HOSPITAL_ADDRESS_DATA_KEY = "hospital_address";
	public static final String HOSPITAL_PHONE_DATA_KEY = "hospital_phone";
	public static final String HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY = "gynaecologists_name";
	public static final String HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY = "gynaecologists_phone";
	public static final String HOSPITAL_MIDWIFE_NAME_DATA_KEY = "hospital_midwife_name";
	public static final String HOSPITAL_MIDWIFE_PHONE_DATA_KEY = "hospital_midwife_phone";
	public static final String HOSPITAL_DOULA_NAME_DATA_KEY = "hospital_doula_name";
	public static final String HOSPITAL_DOULA_PHONE_DATA_KEY = "hospital_doula_phone";

	private static final String HOSPITAL_INFO_PREF = "hospital_info_preferences";

	protected HospitalPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		// The fragment receives only this page's key and looks the page up again through its
		// parent's callbacks.
		return HospitalInfoFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		// Labels are resolved through the Context returned by WeeksApp.getContext().
		Context ctx = WeeksApp.getContext();
		// One review item per field, in display order starting with the address; each carries the
		// page key and its data key, and the value is null when the field was never set.
		dest.add(new ReviewItem(ctx.getString(R.string.hospital_address), mData.getString(HOSPITAL_ADDRESS_DATA_KEY),
				getKey(), HOSPITAL_ADDRESS_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.hospital_phone), mData.getString(HOSPITAL_PHONE_DATA_KEY),
				getKey(), HOSPITAL_PHONE_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.gynaecologist_name),
				mData.getString(HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY), getKey(),
				HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.gynaecologist_phone),
				mData.getString(HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY), getKey(),
				HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.midwife_name),
				mData.getString(HOSPITAL_MIDWIFE_NAME_DATA_KEY), getKey(),
				HOSPITAL_MIDWIFE_NAME_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.midwife_phone),
				mData.getString(HOSPITAL_MIDWIFE_PHONE_DATA_KEY), getKey(),
				HOSPITAL_MIDWIFE_PHONE_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.doula_name),
				mData.getString(HOSPITAL_DOULA_NAME_DATA_KEY), getKey(),
				HOSPITAL_DOULA_NAME_DATA_KEY, -1));
		dest.add(new ReviewItem(ctx.getString(R.string.doula_phone),
				mData.getString(HOSPITAL_DOULA_PHONE_DATA_KEY), getKey(),
				HOSPITAL_DOULA_PHONE_DATA_KEY, -1));
	}

	@Override
	protected String[] getAllKeys() {
		// Holds the same eight keys as getReviewItems but puts phone first; a new field must be
		// added here as well as in the review list.
		String[] keys = { HOSPITAL_PHONE_DATA_KEY, HOSPITAL_ADDRESS_DATA_KEY, HOSPITAL_GYNAECOLOGISTS_NAME_DATA_KEY,
				HOSPITAL_GYNAECOLOGISTS_PHONE_DATA_KEY, HOSPITAL_MIDWIFE_NAME_DATA_KEY, HOSPITAL_MIDWIFE_PHONE_DATA_KEY,
				HOSPITAL_DOULA_NAME_DATA_KEY,HOSPITAL_DOULA_PHONE_DATA_KEY };
		return keys;
	}

	@Override
	protected String getPref() {
		// Each emergency page returns its own name here, distinct from the insurance, medical and
		// other pages.
		return HOSPITAL_INFO_PREF;
	}
}
