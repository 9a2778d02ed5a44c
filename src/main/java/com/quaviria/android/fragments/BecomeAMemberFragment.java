/*
 * Offers the full-term membership and starts its purchase. Building the view registers with
 * EventBus, pre-fills the email from the app, shows an extra benefit line for Canada and the UK,
 * and sets up the plan button. If the app's premium plan already has the FULL_TERM id, the button
 * shows an unlimited label and has no click action; otherwise it shows the price from
 * BillingActivity and, once checkEmail passes, calls BecomeActivity.doPurchase. A successful
 * MembershipPurchasedEvent runs the same refresh again, so the button changes after a purchase.
 * The host activity must be both a BillingActivity and a BecomeActivity for the casts to work.
 */
package com.quaviria.android.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.BecomeActivity;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.events.MembershipPurchasedEvent;
import com.quaviria.android.ui.LinkButton;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * The "commit to full term" tab
 */
public class BecomeAMemberFragment extends SherlockFragment {
	/**
	 * Email the app held at the last refresh; checkEmail saves the typed email only when it
	 * differs from this value.
	 */
	private String mEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Track.trackScreen(getActivity().getBaseContext(), "member-intro");

		// Paired with the unregister in onDestroyView so events stop once the view is gone.
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_become_a_member, container, false);

        // only relevent for CA and UK
        WeeksApp.CountryEnum country = ((WeeksApp) getActivity().getApplication()).getCountry();
        if (country == WeeksApp.CountryEnum.CANADA || country == WeeksApp.CountryEnum.UK) {
	        view.findViewById(R.id.become_member_benefit_ask).setVisibility(View.VISIBLE);
	    }

		((LinkButton) view.findViewById(R.id.become_member_terms_button)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = ((WeeksApp) getActivity().getApplication()).termsAndConditionIntent(getActivity());
						getActivity().startActivity(intent);
					}
				}
		);
		// Passes the new view directly because getView() returns null until onCreateView has
		// returned.
		refreshView(view);
		return view;
	}

	// called by event bus when a purchase is made
	public void onEvent(MembershipPurchasedEvent event) {
		if (event.didPurchased()) refreshView();
	}

	public void refreshView() {
		// Uses getView(), so it works only while the fragment's view exists.
		doRefreshView(getView());
	}

	public void refreshView(View view) {
		doRefreshView(view);
	}

	private  void doRefreshView(View view) {
		setEmail(view);
		Button choosePlanButton = (Button) view.findViewById(R.id.become_member_go_totally_btn);


		// Compares the plan id of the current premium object with the FULL_TERM id.
		if (((WeeksApp) getActivity().getApplication()).getPremiumObject().getPlanId() == BillingHelper.MemberPlanEnum.FULL_TERM.getID()) {
			choosePlanButton.setText(getString(R.string.become_member_youre_totally_unlimited));
			// Clears the listener so an existing full-term member cannot buy again from this
			// button.
			choosePlanButton.setOnClickListener(null);

		} else {
			// set plan. If email is valid, go
			BillingActivity act = (BillingActivity) getActivity();
			String totallyPremiumPrice = act.getPurchaseItemPrice(BillingHelper.MemberPlanEnum.FULL_TERM);
			choosePlanButton.setText(getString(R.string.become_member_go_totally_unlimited) + " " + totallyPremiumPrice);
			choosePlanButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkEmail()) {
						BecomeActivity act = (BecomeActivity) getActivity();
						// Passes the typed email, which checkEmail may just have stored in the
						// user table.
						act.doPurchase(BillingHelper.MemberPlanEnum.FULL_TERM,
								((EditText) getView().findViewById(R.id.become_member_email_et)).getText().toString());
					}

				}
			});
		}
	}

	private void setEmail(View view) {
		mEmail = ((WeeksApp) getActivity().getApplication()).getUserEmail();
		// An empty app email leaves whatever is already typed in the field.
		if (!TextUtils.isEmpty(mEmail)) ((EditText) view.findViewById(R.id.become_member_email_et)).setText(mEmail);
		((EditText) view.findViewById(R.id.become_member_email_et)).clearFocus();
	}


	private boolean checkEmail() {
		// Stays true unless the typed email is non-empty, differs from mEmail and fails
		// validation; an empty field lets the purchase go ahead.
		boolean ans = true;

		String email = ((EditText)getView().findViewById(R.id.become_member_email_et)).getText().toString();
		if (!TextUtils.isEmpty(email)) {
			if (!email.equals(mEmail)) {

				if (Utils.isValidEmailAddress(email)) {
					ContentValues cv = new ContentValues();
					cv.put("user_email", email);
					// A null selection updates every row of the user table.
					getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);

				} else {
					ans = false;
					Toast.makeText(getActivity().getBaseContext(), R.string.become_member_email_not_valid, Toast.LENGTH_LONG).show();
				}
			}
		}

		return ans;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
