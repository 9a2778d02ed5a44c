/*
 * Drives in-app purchases of member plans from an activity: onCreate binds the billing service
 * through BillingHelper, doPurchase launches the store's buy flow, and onActivityResult reads back
 * the owned item, records analytics, updates the stored membership and posts a
 * MembershipPurchasedEvent. The service handle, connection, support flag and the plan and email of
 * the pending purchase are static, so every instance shares them and they persist between the
 * purchase call and its result. doPurchase must run after the connect callback has fired, or
 * billing is treated as unsupported. Errors appear in a non-cancelable dialog whose handler posts
 * a failed purchase event.
 */
package com.quaviria.android.billing;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.vending.billing.IInAppBillingService;
import com.galrino.Logger;
import com.appsflyer.AppsFlyerLib;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.data.parse.ParseDotComService;
import com.quaviria.android.data.parse.UserTableV25;
import com.quaviria.android.dialogs.BecomeErrorDialog;
import com.quaviria.android.events.MembershipPurchasedEvent;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity handles purchasing a package and member management
 * 
 */
public class BillingActivity extends SherlockFragmentActivity {
	/**
	 * Request code that identifies the purchase flow's result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 327;
	private static final String LOG_TAG = "totally_pregnant.billing_manage";
	private static IInAppBillingService mService;
	private static ServiceConnection mConnection;
	// Variable used in order to set the expiration date of a purchased package. In milliseconds.
	public static long PREMIUM_DURATION = 625173504;
	private static JSONObject mLastPurchasedItem;
	private static BillingHelper.MemberPlanEnum mPurchasePlan;
	private static String mPurchaseEmail;
	/**
	 * Stays false until the connect callback reports support, so a purchase attempted before
	 * binding finishes is reported as unsupported (error 0).
	 */
	private static boolean mBillingSupported;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		initBillingServices();
	}
	
	/**
	 * Bind the billing service to the activity.
	 */
	protected void initBillingServices() {
		
		// Binding is skipped while a service handle is held, so later activities reuse the first
		// connection.
		if(mService==null){
			
			BillingHelper.connect(this.getApplicationContext(), new BillingHelper.ServiceListener() {
				
				@Override
				public void notSupported() {
					mBillingSupported= false;
					
				}
				
				@Override
				public void connected(IInAppBillingService service, ServiceConnection connection) {
					
					mService = service;
					mConnection = connection;
					mBillingSupported = true;
				}
			});
		}
			
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Track.openAppboySession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Track.closeAppboySession(this);
	}
	
	/**
	 * Start purchasing plan.
	 * @param plan The target package to purchase.
	 * @param email The email of the target user.
	 */
	public void doPurchase(BillingHelper.MemberPlanEnum plan,String email) {
		// Plan and email are kept in statics because onActivityResult and memberDataForSave need
		// them after the buy flow returns.
		mPurchaseEmail = email;
		mPurchasePlan = plan;
		
		if(!mBillingSupported){
			showError(0);
		}else{
			
			// If billing is supported but the service is still null, the call does nothing and no
			// dialog appears.
			if (mService != null) {
				PendingIntent intent = BillingHelper.purchaseItem(mService,plan,email);
				if (intent != null) {
					try {
						startIntentSenderForResult(intent.getIntentSender(),
								REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
								Integer.valueOf(0));
					} catch (IntentSender.SendIntentException e) {
						Logger.e(LOG_TAG, "failed to send purchase intent", e);
						showError(2);
					}
				}
				else {
					Logger.e(LOG_TAG, "BillingHelper did not return an intent");
					showError(2);
				}
			}
		}
		
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE) {
			// Defaults to 2 when the extra is absent; only codes 3 and 7 below lead to a dialog.
			int response = data.getIntExtra("RESPONSE_CODE", 2);
			
			if (resultCode == RESULT_OK) {
				// didPurchase queries owned in-app items and returns the last one, with a plan
				// field added when its SKU matches a known plan; a null result means no event is
				// posted.
				JSONObject item = BillingHelper.didPurchase(mService);
				if (item != null) {
					mLastPurchasedItem = item;
					
					trackSuccessBuyEvent(item);
					
					// Only the video pack and full term plans write membership data and send the
					// attribution event with the price string; other plans only post the success
					// event.
					if(mPurchasePlan==BillingHelper.MemberPlanEnum.FULL_TERM||mPurchasePlan==BillingHelper.MemberPlanEnum.VIDEO_PACK){
						updateParseMembers();
						AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY", "premium-" + com.quaviria.android.billing.BillingHelper.MemberPlanEnum.getPrettyStr(mPurchasePlan), com.quaviria.android.billing.BillingHelper.getPurchaseItemPrice(mService, mPurchasePlan));
					}
					
					MembershipPurchasedEvent membershipPurchasedEvent  = new MembershipPurchasedEvent(true,mPurchasePlan);
					EventBus.getDefault().post(membershipPurchasedEvent);
					
				
				}
			}
			else {
				// Unavailable billing maps to dialog code 0 and an already owned item to code 1;
				// any other code, such as a user cancel (1), shows nothing.
				switch (response) {
					case BillingHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
						showError(0);
						break;

					case BillingHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
						showError(1);
						break;
				}
			}
		}
	}

	private void trackSuccessBuyEvent(JSONObject item) {
		Context ctx = getBaseContext();

		try {
			// The early bird product is tracked with a fixed price label and returns before the
			// generic success screen is logged.
			if(item.getString("productId").equals(BillingHelper.EARLY_BIRD_PURCHASE_ID)) {
				Track.trackScreen(ctx, "member-success-earlybird");
				Track.trackEvent(ctx, "members", "plan-bought", "10.99", 5);
				return;
			}
		} catch (JSONException e) {
			Logger.e(LOG_TAG, "item does not have productId");
		}
		Track.trackScreen(ctx, "member-success");


		// Both stay 0 if a key is missing or not numeric; because plan is read first, a failure
		// there also leaves price at 0. For plan 3 and price 1099 the event label is "3 months"
		// with value 1099.
		int plan = 0;
		long price = 0;
		try {
			plan = item.getInt("plan");
			price = item.getLong("price");
		} catch (JSONException e) {
			Logger.e(LOG_TAG, "item does not have price");
		}
		


		Track.trackEvent(ctx, "members", "plan-bought", plan + " months", price);
	}

	private void showError(int error) {

		BecomeErrorDialog dlg = new BecomeErrorDialog();
		dlg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Weeks40_CustomDialog);
		dlg.setCancelable(false);
		Bundle args = new Bundle();
		// Callers pass 0 for unsupported billing, 1 for an already owned item and 2 when no buy
		// intent could be started.
		args.putInt("code", error);
		dlg.setArguments(args);
		dlg.setListener(new BecomeErrorDialog.IHandleError() {

			@Override
			public void handleError() {

			
				// The handler posts a failed purchase with no plan, so listeners receive failures
				// through the same event type as successes.
				MembershipPurchasedEvent membershipPurchasedEvent  = new MembershipPurchasedEvent(false,null);
				EventBus.getDefault().post(membershipPurchasedEvent);
			}
		});
		dlg.show(getSupportFragmentManager(), "becomeError");
		
	
	}




	private void updateParseMembers() {
		ContentValues mem = memberDataForSave();
		if (mem != null) {
			// The local user record is written first, then the app's in-memory membership, then a
			// forced sync is started so the server copy picks up the new values.
			getContentResolver().update(Contract.User.CONTENT_URI, mem, null, null);

			WeeksApp app = (WeeksApp) getApplication();
			app.setMember(mem.getAsLong("member_end_date"), UserObject.MemberShipType.fromStringToMembership(mem.getAsString("member_type")), mem.getAsInteger("member_package"));


			Intent intent = new Intent(this, ParseDotComService.class);
			intent.putExtra("com.quaviria.android.KEY_FORCE_SYNC", true);
			intent.setAction("com.quaviria.android.ACTION_SYNC");
			startService(intent);
		}
	}
	
	private ContentValues memberDataForSave() {


		ContentValues ans = new ContentValues();

		// Update User Premium Status
		int plan = 0;
		// The membership ends PREMIUM_DURATION milliseconds from now, whichever plan was bought.
		long endTime=new Date().getTime()+PREMIUM_DURATION;
		String memberShipToUpdate ="";
		// mPurchasePlan must already be set by doPurchase; VIDEO_PACK yields package 0 and
		// FULL_TERM package 1, while any other plan keeps 0 with an empty member type.
		switch (mPurchasePlan) {
			case VIDEO_PACK:
				plan = BillingHelper.MemberPlanEnum.VIDEO_PACK.getID();
				memberShipToUpdate = UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.VIDEO_PACK);
				break;
			case FULL_TERM:
				plan = BillingHelper.MemberPlanEnum.FULL_TERM.getID();
				memberShipToUpdate = UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.UNLIMITED);
			default:
				break;
		}
		ans.put("user_email", mPurchaseEmail);
		ans.put("member_package", plan);
		ans.put("member_end_date", endTime);
		ans.put("member_type", memberShipToUpdate);


		// put pointer premium in parse
		PremiumObject po = ((WeeksApp)this.getApplication()).getPremiumObject(plan);
		// The plan's premium object id is both added to the returned values and written to the
		// user table directly; when none exists, the premium key is left out.
		if(po!=null){
			ans.put("premium", po.getObjectId());
			UserTableV25.setPremiumInParse(this.getContentResolver(),po.getObjectId());
		}
		return ans;
	}

	/**
	 * Fetch the price of a plan.
	 * @param plan The plan to purchase.
	 * @return  Returns the price of the plan, or an empty string.
	 */
	public String getPurchaseItemPrice(BillingHelper.MemberPlanEnum plan) {
		// Returns an empty string when the SKU details lack a price or the lookup fails.
		return BillingHelper.getPurchaseItemPrice(mService,plan);
	}

	/**
	 * Consume the last purchased plan.
	 */
	public void consumeLastItem() {
		// Only an item recorded by a successful result in this process can be consumed; consuming
		// lets the same in-app product be bought again.
		if (mLastPurchasedItem != null)
			BillingHelper.consumeItem(mService, mLastPurchasedItem);
	}

	/**
	 * Unbind the Billing service.
	 */
	protected void unbindConnection() {
		// mConnection is kept, but clearing mService makes the next initBillingServices call bind
		// again.
		if (mConnection != null) {
			BillingHelper.unbindService(getBaseContext(), mConnection);
			mService = null;
		}
	}
}
