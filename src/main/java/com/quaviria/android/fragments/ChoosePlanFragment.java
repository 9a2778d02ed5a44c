/*
 * Builds the membership plan screen and turns plan taps into purchase requests. onCreateView reads
 * the app's membership type to set early-bird mode, inflates the layout, wires click listeners,
 * fills in country prices, adjusts the layout for the mode and may show the membership end date.
 * Tapping the trimester or full-term area picks a billing plan, and after an email check the plan
 * goes to the hosting BecomeActivity; other handled taps switch fragments. A cursor loader reads
 * the user's email column and pre-fills the email field.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.BecomeActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.ui.LinkButton;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.text.DateFormat;

public class ChoosePlanFragment extends BaseFragment implements View.OnClickListener{

	private EditText mEmailET;
	private TextView mAlreadyMember;
	private TextView mMembershipUntil;
	private View mView;
	/**
	 * True only when the membership type is FREE; set once in onCreateView and read again in
	 * onClick to pick the trimester plan.
	 */
	private boolean mIsEarlyBird;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, since the tracked screen name on the next line and the layout branch
		// below both read mIsEarlyBird.
		isEarlyBird();
		Track.trackScreen(getActivity().getBaseContext(),mIsEarlyBird?"member-earlybird":"member-plans");
	    mView = inflater.inflate(R.layout.fragment_choose_plan, container, false);
	    mAlreadyMember = (TextView)mView.findViewById(R.id.already_a_member_become_tv);
	    mMembershipUntil = (TextView)mView.findViewById(R.id.member_until);
	    mAlreadyMember.setOnClickListener(this);
	    mEmailET = (EditText)mView.findViewById(R.id.email_become_et);
	    
	    ((LinearLayout)mView.findViewById(R.id.monthly_area)).setOnClickListener(this);
	    ((LinearLayout)mView.findViewById(R.id.trimester_area)).setOnClickListener(this);
	    ((LinearLayout)mView.findViewById(R.id.full_term_area)).setOnClickListener(this);
	    ((TextView)mView.findViewById(R.id.terms_info_tv)).setOnClickListener(this);
	    ((LinkButton)mView.findViewById(R.id.choose_plan_why_should_become)).setOnClickListener(this);
	    
	    // Runs before changeTrimesterToEarlyBird, so in early-bird mode the trimester price set
	    // here is replaced by the early-bird price.
	    setPrices();
	    if(mIsEarlyBird){
	    	changeTrimesterToEarlyBird();
	    	fixTextMargin(43);
	    }
	    else{
	    	// Height 0 with weight 0.4 lets the parent LinearLayout size the billing area by
	    	// weight; the early-bird branch keeps the layout's own params.
	    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.4f);
	    	((LinearLayout)mView.findViewById(R.id.billing_area_become)).setLayoutParams(param);
	    	fixTextMargin(25);
	    }
	    // May hide the already-a-member link and append the end date to the member-until text.
	    determineExtendChoosePlan();
	    return mView;
	}
	


	/*
	 * Sets the top margin (in dp) of the plan info texts.
	 */
	private void fixTextMargin(int i) {
    	// Each of the three info texts gets the same top margin, converted from dp to pixels, with
    	// the other margins set to 0; callers pass 43 in early-bird mode and 25 otherwise.
    	ViewGroup.MarginLayoutParams mlp; 

		mlp = (ViewGroup.MarginLayoutParams) ((TextView)mView.findViewById(R.id.trimester_info_tv)).getLayoutParams();
	    mlp.setMargins(0, (int)Utils.convertDpToPixel(i, getActivity().getApplicationContext()), 0, 0);
		mlp = (ViewGroup.MarginLayoutParams) ((TextView)mView.findViewById(R.id.monthly_info_tv)).getLayoutParams();
	    mlp.setMargins(0, (int)Utils.convertDpToPixel(i, getActivity().getApplicationContext()), 0, 0);
		mlp = (ViewGroup.MarginLayoutParams) ((TextView)mView.findViewById(R.id.full_term_info_tv)).getLayoutParams();
	    mlp.setMargins(0, (int)Utils.convertDpToPixel(i, getActivity().getApplicationContext()), 0, 0);
	}

	private void determineExtendChoosePlan() {
		UserObject.MemberShipType membership = ((WeeksApp)getActivity().getApplication()).getMembershipType();
		// Only VIDEO_PACK and UNLIMITED members get the end date; a null or other type leaves both
		// views as the layout defines them.
		if(membership != null && (membership.equals(UserObject.MemberShipType.VIDEO_PACK) || membership.equals(UserObject.MemberShipType.UNLIMITED))){
			mAlreadyMember.setVisibility(View.GONE);
			mMembershipUntil.setVisibility(View.VISIBLE);
			SetEndPeriodTime(mMembershipUntil);
		}
		
	}
	
	private void SetEndPeriodTime(TextView v) {
		
		WeeksApp app = (WeeksApp) getActivity().getApplication();
		// The java.sql.Date constructor takes milliseconds since the epoch, and only the date part
		// is formatted, in the default locale's MEDIUM style.
		java.sql.Date endMembershipDate = new java.sql.Date(app.getPeriod());
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// Appends to the label already in the view, separated by a space, rather than replacing
		// it.
		v.setText(v.getText() + " " + df.format(endMembershipDate));
		
	}



	private void changeTrimesterToEarlyBird() {
		((TextView)mView.findViewById(R.id.trimester_tv)).setText(getResources().getString(R.string.early_bird_title_special));
		((TextView)mView.findViewById(R.id.trimester_tv)).setTextSize(12);
    	
		((TextView)mView.findViewById(R.id.trimester_money_tv)).setText(getResources().getString(R.string.early_bird_price));
		((TextView)mView.findViewById(R.id.trimester_month_tv)).setVisibility(View.GONE);
		
		((TextView)mView.findViewById(R.id.trimester_month_tv_with_strike)).setVisibility(View.VISIBLE);
		((TextView)mView.findViewById(R.id.early_bird_comment)).setVisibility(View.VISIBLE);
	}



	/**
	 * A null membership type counts as not early bird.
	 */
	private void isEarlyBird() {
		UserObject.MemberShipType memberShip = ((WeeksApp)getActivity().getApplication()).getMembershipType();
		if(memberShip!=null && memberShip.equals(UserObject.MemberShipType.FREE))
			mIsEarlyBird = true;
		else
			mIsEarlyBird = false;
		
	}



	private void setPrices() {
    	// Any country other than CANADA gets the UK price strings.
    	WeeksApp.CountryEnum country = ((WeeksApp)getActivity().getApplication()).getCountry();
    	((TextView)mView.findViewById(R.id.monthly_money_tv)).setText(country.equals(WeeksApp.CountryEnum.CANADA) 
    			? getResources().getString(R.string.one_month_cost_canada)
    			: getResources().getString(R.string.one_month_cost_uk));
    	((TextView)mView.findViewById(R.id.trimester_money_tv)).setText(country.equals(WeeksApp.CountryEnum.CANADA) 
    			? getResources().getString(R.string.three_month_cost_canada)
    			: getResources().getString(R.string.three_month_cost_uk));
    	((TextView)mView.findViewById(R.id.full_term_money_tv)).setText(country.equals(WeeksApp.CountryEnum.CANADA) 
    			?  getResources().getString(R.string.nine_month_cost_canada)
    			:  getResources().getString(R.string.nine_month_cost_uk)); 
	}

	/**
	 * The flag is inverted: true hides the link, false shows it.
	 */
	private void toggleShowAlreadyMember(boolean flag) {
		if(!flag) 
			mAlreadyMember.setVisibility(View.VISIBLE);
		else
			mAlreadyMember.setVisibility(View.GONE);
	
	}

    private boolean validateEmail(){
    	boolean ans=true;
    	
		if (!mEmailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")){
		    Toast.makeText(getActivity().getBaseContext(), getString(R.string.email_request_become), Toast.LENGTH_SHORT).show();
			ans = false;
		} 
    	return ans;
    }
    
	@Override
	public void onClick(View v) {
		// Stays null for the navigation taps and for ids with no case, such as the monthly area,
		// so the purchase step below runs only for the trimester and full-term areas.
		BillingHelper.MemberPlanEnum plan = null;
		BecomeActivity activity = (BecomeActivity)getActivity();
		switch(v.getId()){
			case R.id.trimester_area:
			{
				// The trimester area maps to EARLY_BIRD for FREE members and to VIDEO_PACK
				// otherwise, each tracked with its own price label.
				if(mIsEarlyBird){
					plan = BillingHelper.MemberPlanEnum.EARLY_BIRD;
					Track.trackEvent(getActivity().getBaseContext(), "members", "select-plan", "10.99",5L);
				    
				}
				else{
					plan = BillingHelper.MemberPlanEnum.VIDEO_PACK;
				    Track.trackEvent(getActivity().getBaseContext(), "members", "select-plan", "12.99",5L);
				}
				break;
			}
			case R.id.full_term_area:
			{
				plan = BillingHelper.MemberPlanEnum.FULL_TERM;
			    Track.trackEvent(getActivity().getBaseContext(), "members", "select-plan", "29.99",5L);
				break;
			}
			case R.id.already_a_member_become_tv:
			{
				activity.switchToFragment(AlreadyMemberFragment.class,true);
				break;
			}
			case R.id.choose_plan_why_should_become:
			{
				activity.switchToFragment(BecomeAMemberFragment.class,false);
				Track.trackEventWithWeekNumber(activity,"members", "goto-plans", "");
				break;
			}
			case R.id.terms_info_tv:
			{
				activity.switchToFragment(TermsFragment.class,true);
				break;
			}
		}
		
		if(plan!=null ){
			// The email is checked only once a plan is chosen; a failed check shows a toast and
			// starts no purchase.
			if(validateEmail()){
				activity.doPurchase(plan,mEmailET.getText().toString());
			}
		}	
	}

	@Override
	protected int getLoaderId() {
		return ChoosePlanQuery._LOADER_ID;
	}
	
	/**
	 * PROJECTION has a single column, so the email index 0 points at user_email.
	 */
	protected interface ChoosePlanQuery {
    	int _LOADER_ID = 1;
    	String[] PROJECTION = {
    		"user_email"
    	};
    	int email = 0;

    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the user content URI with no selection, arguments or sort order.
		return new CursorLoader(getActivity(), com.quaviria.android.data.Contract.User.CONTENT_URI, ChoosePlanQuery.PROJECTION, null, null, null);
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		// Only the first row is read, and its email overwrites whatever is in the email field.
		newData.moveToFirst();
		mEmailET.setText(newData.getString(ChoosePlanQuery.email));
	}

	

}
