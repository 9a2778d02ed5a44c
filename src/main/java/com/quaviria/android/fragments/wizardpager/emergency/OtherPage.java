/*
 * Catch-all page of the emergency wizard that holds one free-text value under a single key and
 * reports it as one review item.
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
 * A page asking for other relevant data.
 */
public class OtherPage extends BasePage {
	/**
	 * The only key of this page, used by both getReviewItems and getAllKeys.
	 */
	public static final String OTHER_DATA_KEY1 = "other";

	private static final String OTHER_INFO_PREF = "other_info_preferences";

	protected OtherPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return OtherInfoFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		Context ctx = WeeksApp.getContext();
		// A single review item whose value is null until the field is set.
		dest.add(new ReviewItem(ctx.getString(R.string.other), mData.getString(OTHER_DATA_KEY1),
				getKey(), OTHER_DATA_KEY1, -1));
	}

	@Override
	protected String[] getAllKeys() {
		String[] keys = { OTHER_DATA_KEY1 };
		return keys;
	}

	@Override
	protected String getPref() {
		// Its own name, distinct from the other emergency pages.
		return OTHER_INFO_PREF;
	}
}
