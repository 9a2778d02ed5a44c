/*
 * Decides a device's free-month state by comparing a local User row and a first-run preference
 * with the Parse users record keyed by device ID, then reports through IFreeMonth callbacks. One
 * shared instance keeps the Context from the first call. checkUserStatus either creates the Parse
 * record on first run or reads its memberEndDate to end or continue the month.
 * checkIfAlreadyMemberInGoogle binds to in-app billing and passes an existing purchase to
 * ICheckInGoogleAccountListner.
 */
package com.quaviria.android.data.parse;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.UserObject;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;
import com.quaviria.android.utils.Utils;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FreeMonthManager {

	public static String FREE_MONTH_TAG = "free month";

	private Context mContext;
	private static FreeMonthManager sInstance = null;

	/**
	 * Double-checked lazy creation; later calls ignore their Context argument.
	 */
	public static FreeMonthManager getFreeMonthManager(Context ctx){
		if (sInstance == null) {
            synchronized (FreeMonthManager.class) {
                if (sInstance == null) {
                    sInstance = new FreeMonthManager(ctx);
                }
            }
        }
        return sInstance;
	}
	
	private FreeMonthManager(Context ctx){
		mContext=ctx;
	}
	
	public void checkUserStatus(IFreeMonth l){
		// Only a User row whose member_type is null or FREE goes on; no cursor, no row, or any
		// other type returns here, as does being offline.
		if (isRegularOrEarlyBirdUserInLocal() || !Utils.internetConnectionAvailable(mContext))
			return;
		if (firstTimeInApp()) {
			//turn off the is first time in app flag.
			setSharedPrefFirstTime(false);
			// A failed lookup returns null just like a missing record, so it also leads to
			// creating a new record.
			ParseObject objectFromParse = createdBeforeInParse();
			if (objectFromParse != null) { // user is created in parse already
				if (checkIfMemberInParse(objectFromParse)) {
					l.updateDBFromParse(objectFromParse);
				}
				// Example: a memberEndDate one day past turns the month off; one day ahead reports
				// the record's creation time to the listener.
				long endDate = objectFromParse.getDate("memberEndDate").getTime();
				if (isMonthPassed(endDate)) {
					l.turnOffFreeMonth();
				} else {//just to update the timer - need to get db update
					l.checkFreeMonthStillOn(objectFromParse.getCreatedAt().getTime());
				}
				
			} else { // turn on free month
				//**handle CREATE user on parse
				long startMemberTime=createRecordInParse(Utils.getDeviceID(mContext));
				l.turnOnFreeMonth(startMemberTime);
			}
		} else {// ---> check whether the free month has ended
			// Here a record without memberEndDate, or no record at all, produces no callback.
			ParseObject objectFromDbComparison = createdBeforeInParse();
			if (objectFromDbComparison != null) {
				Date endDateFromDB = objectFromDbComparison.getDate("memberEndDate");
				if (endDateFromDB != null) {
					long endDate = endDateFromDB.getTime();
					if (isMonthPassed(endDate)) {
						//turn off free month logic
						l.turnOffFreeMonth();
					}else{
						//how much time do we have until destiny.
						l.checkFreeMonthStillOn(objectFromDbComparison.getCreatedAt().getTime());
					}
				} 
			}
		}
	}
	/**
	 * True for any non-empty membershipType other than the FREE string, so the local row is
	 * refreshed only for non-FREE members.
	 */
	private boolean checkIfMemberInParse(ParseObject objectFromParse) {
		String memberType = objectFromParse.getString("membershipType");
		return !TextUtils.isEmpty(memberType) && !memberType.equals(UserObject.MemberShipType.stringValueOf(UserObject.MemberShipType.FREE));
	}

	private long createRecordInParse(String deviceID) {
		long createdAt;
		final ParseObject userObjectFromParse = new ParseObject("users");
		userObjectFromParse.put("apID", deviceID);
		try {
			userObjectFromParse.save();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The time comes from the object after save; a failed save is only printed.
		createdAt=userObjectFromParse.getCreatedAt().getTime();
		return createdAt;
	}

	private boolean isRegularOrEarlyBirdUserInLocal() {
		boolean res=true;
		Cursor c=mContext.getContentResolver().query(Contract.User.CONTENT_URI, null, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				String member = c.getString(c.getColumnIndex("member_type"));
				if (null==member || UserObject.MemberShipType.fromStringToMembership(member)
						.equals(UserObject.MemberShipType.FREE)) {
					res=false;	
				} 
			}
			c.close();
		}
		return res;
	}

	/**
	 * Strictly after: a current time equal to the end date still counts as inside the month.
	 */
	private boolean isMonthPassed(long endDate) {
		return new Date().getTime()>endDate;
	}
	
	private ParseObject createdBeforeInParse() {
		ParseObject userObjectFromParse = null;
		try {
			userObjectFromParse = getUserFromParse(Utils
					.getDeviceID(mContext));
		} catch (ParseServiceException e) {
			e.printStackTrace();
		}
		return userObjectFromParse;
	}


	/*************************** HANDLE THE SHAREDPREFERENCES DATA *****************************************/
	public static final String PREF_FIRST_TIME_IN_APPLICATION = "first_time_in_application";
	/**
	 * Writes the same preferences file firstTimeInApp reads, where a missing key means first run.
	 */
	private void setSharedPrefFirstTime(boolean flagOn) {
		SharedPreferences s = mContext.getSharedPreferences(
				"app_shared_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putBoolean(PREF_FIRST_TIME_IN_APPLICATION, flagOn);
		editor.commit();
	}

	private boolean firstTimeInApp() {
		boolean ans = mContext.getSharedPreferences(
				"app_shared_preferences", Context.MODE_PRIVATE).getBoolean(
				PREF_FIRST_TIME_IN_APPLICATION, true);
		return ans;
	}


	/**
	 * Returns the first users row whose apID matches, or null when none do; query errors are
	 * rethrown wrapped.
	 */
	private ParseObject getUserFromParse(String deviceID) throws ParseServiceException {
		ParseObject ans = null;
		try {
			ParseQuery pq = new ParseQuery("users").whereEqualTo("apID",
					deviceID);
			List<ParseObject> match = pq.find();
			if (match.size() == 0) {
				return ans;
			} else {
				ans = match.get(0);
			}

		} catch (ParseException ex) {
			throw new ParseServiceException(ex);
		}
		return ans;
	}
	
	public void checkIfAlreadyMemberInGoogle(final ICheckInGoogleAccountListner l){
		BillingHelper.connect(mContext, new BillingHelper.ServiceListener() {
			
			// Devices without billing support get no callback at all.
			@Override
			public void notSupported() {	
			}
			
			@Override
			public void connected(IInAppBillingService service,
					ServiceConnection connection) {
				handleConnectToBilling(service, connection,l);
			}
		});
	}
	/**
	 * Only a purchase with a non-empty developerPayload reaches the listener, with plan and
	 * end_membership from the same JSON. purchaseTime is parsed only as a check: a non-numeric
	 * value throws and skips the listener, and the service is unbound only when nothing above
	 * throws.
	 */
	private void handleConnectToBilling(IInAppBillingService service, ServiceConnection connection,ICheckInGoogleAccountListner l){
		JSONObject object=BillingHelper.didPurchase(service);
		String mail="";
		try{
			if (object!=null)
				mail= object.getString("developerPayload");
			if (!TextUtils.isEmpty(mail)){
				Long.parseLong(object.getString("purchaseTime"));
				int plan=object.getInt("plan");
				long endmembership=Long.parseLong(object.getString("end_membership"));
				l.needToExtend(endmembership,plan,mail);
			}	
			mContext.unbindService(connection);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public interface ICheckInGoogleAccountListner{
		public void needToExtend(long endMembership,int plan,String mail);
	}
	
	public interface IFreeMonth {
		public void checkFreeMonthStillOn(long createdAt);
		public void turnOffFreeMonth();
		public void turnOnFreeMonth(long createdAt);
		public void updateDBFromParse(ParseObject object);
	}
	
}
