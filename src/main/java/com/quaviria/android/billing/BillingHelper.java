package com.quaviria.android.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.galrino.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Helper for working with in app billing service.
 * This class encapsulates all the calls to the billing API.
 *
 */
public class BillingHelper {
	
	/**
	 * The Billing response Ok
	 */
	static public final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Billing response user canceled. 
	 */
	static public final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * Billing response billing unavailable.
	 */
	static public final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Billing response item unavailable.
	 */
	static public final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	/**
	 * Billing response developer error.
	 */
	static public final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	/**
	 * Billing response error.
	 */
	static public final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * Billing response item already owned. 
	 */
	static public final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/**
	 * Billing response item not owned.
	 */
	static public final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Billing bind intent.
	 */
	static public final String BILLING_BIND_INTENT = "com.android.vending.billing.InAppBillingService.BIND";

	/**
	 * Billing payload.
	 */
	static private final String PAYLOAD = "makak";
	/**
	 * Billing package.
	 */
	static private final String PACKAGE = "com.totallypregnant.android";

	/**
	 * Billing membership SKU.
	 */
	static private final String MEMBERSHIP_SKU = "android.test.purchased";
	/**
	 * One month purchase id.
	 */
	static private final String ONE_MONTH_PURCHASE_ID = "40weeks.1month_purchase";
	/**
	 * The early bird purchase id.
	 */
	static public final String EARLY_BIRD_PURCHASE_ID = "40weeks.early_bird_purchase";
	/**
	 * Billing video pack purchase id.
	 */
    static private final String VIDEO_PACK_PURCHASE_ID = "testvideo123";
	static private final String FULL_TERM_PURCHASE_ID = "testunlimited123";
	/**
	 * Billing Ask question purchase id.
	 */
    static public final String ASK_QUESTION_PURCHASE_ID = "testask123"; 

	/**
	 * Billing version.
	 */
	static private final int VERSION = 3;
	
	static final public String LOG_TAG = BillingHelper.class.getCanonicalName();

	/**
	 * Connect to the in app billing service.
	 * The billing service will listen to the purchase calls 
	 * and will send the purchase and authentication calls the Google billing server.
	 * @param context the application context.
	 * @param resultCallback the billing service listener.
	 */
	public static void connect(Context context, final ServiceListener resultCallback) {

		ServiceConnection connection = new ServiceConnection() {

			/**
			 * Callback when the service instance is disconnected.
			 */
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Logger.v(LOG_TAG, "billing service disconnected");
			}

			/**
			 * Callback when the service instance is connected.
			 */
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
				if (isBillingSupported(billingService)) {
					Logger.i(LOG_TAG, "billing service created and ready to use");
					resultCallback.connected(billingService, this);
				}
				else {
					resultCallback.notSupported();
				}
			}
		};

		// Verify that there's a market to handle in app billing intents on this device
		Intent i = new Intent(BILLING_BIND_INTENT);
		i.setPackage("com.android.vending");
		boolean hasMarket = context.bindService(i, connection, Context.BIND_AUTO_CREATE);
		if (hasMarket == false) { // we are on a non-Google device
			Logger.i(LOG_TAG, "in app billing is not supported on this device");
			context.unbindService(connection);
			resultCallback.notSupported();
		}
	}
	/**
	 * Check if the mobile user is member of the application.
	 * @param service the billing service. 
	 * @return true if the user is member and false otherwise.
	 */
	public static boolean isMember(IInAppBillingService service) {
		boolean isMember = false;

		try {
			Bundle ownedItems = service.getPurchases(VERSION, PACKAGE, "subs", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"); 

				isMember = ownedSkus.contains(MEMBERSHIP_SKU);
			}
			else {
				Logger.e(LOG_TAG, "unknown code (%d) returned by isMember", response);
			}

		}
		catch (RemoteException e) {
			Logger.e(LOG_TAG,  "failed to invoke method getPurchases() on billing service", e);
		}
		return isMember;
	}

	/**
	 * Check if the billing is supported.
	 * @param service the billing service.
	 * @return true if the billing is supported and false otherwise.
	 */
	private static boolean isBillingSupported(IInAppBillingService service) {
		try {
			int ch = service.isBillingSupported(VERSION, PACKAGE,  "subs");
			if (ch == BILLING_RESPONSE_RESULT_OK) {
				Logger.v(LOG_TAG, "subscription billing is supported");
				return true;
			}
			else if (ch == BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
				Logger.i(LOG_TAG, "subscription billing is not supported on this device");
				return false;
			}
			else {
				Logger.e(LOG_TAG, "unknown code (%d) returned by isBillingSupported", ch);
			}
		} 
		catch (RemoteException e) {
			Logger.e(LOG_TAG, "failed to invoke method isBillingSupported() on billing service", e);
		}
		return false;
	}

	/**
	 * Start the membership subscription Activity using the registered billing account.
	 * @param service the billing service.
	 * @return the PendingIntent to start the subscription Activity. 
	 */
	public static PendingIntent purchaseSubscription(IInAppBillingService service) {
		try {
			Bundle buyIntentBundle = service.getBuyIntent(VERSION, PACKAGE, MEMBERSHIP_SKU, 
					"subs", PAYLOAD);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				return buyIntentBundle.getParcelable("BUY_INTENT");
			}
			else {
				Logger.e(LOG_TAG, "unknown code (%d) returned by getBuyIntent", response);
			}

		}
		catch (RemoteException e) {
			Logger.e(LOG_TAG, "failed to invoke method getBuyIntent() on billing service", e);
		}

		return null;
	}

	/**
	 * Disconnect the application from the billing service.
	 * @param ctx the application context.
	 * @param connection the billing service connection.
	 */
	public static void unbindService(Context ctx, ServiceConnection connection) {
		ctx.unbindService(connection);
	}
	
	/**
	 * Fetch the price of a plan. It can be the full membership or small purchase.
	 * @param service the billing service.
	 * @param plan the plan.
	 * @return  Returns the price of the plan, or an empty string.
	 */
	public static String getPurchaseItemPrice(IInAppBillingService service, MemberPlanEnum plan) {
		String ans = "";
		JSONObject object = getPurchaseItem(service, plan);

		if (object != null && object.has("price")){
			try{
				ans =  object.getString("price");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return ans;
	}

	/**
	 * Fetch the purchased plan details.
	 * @param service the billing service.
	 * @param plan the purchased plan.
	 * @return  Returns the purchased plan details.
	 */
	public static JSONObject getPurchaseItem(IInAppBillingService service, MemberPlanEnum plan) {
		JSONObject ans = null;
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(plan.getVal());
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			Bundle skuDetails = service.getSkuDetails(VERSION, PACKAGE, "inapp", querySkus);
			if (skuDetails != null) {
				int response = skuDetails.getInt("RESPONSE_CODE");

				if (response == BILLING_RESPONSE_RESULT_OK) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
					for (String thisResponse : responseList) {


						ans = new JSONObject(thisResponse);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Start the purchased plan details Activity using the registered billing account.
	 * @param service the billing service.
	 * @param plan the purchased plan.
	 * @return the PendingIntent to start the purchase plan activity. 
	 */
	public static PendingIntent purchaseItem(IInAppBillingService service, MemberPlanEnum plan,String email) {
		PendingIntent ans = null;
		try {
			ans = (PendingIntent) service.getBuyIntent(VERSION, PACKAGE, plan.getVal(), "inapp",email).getParcelable("BUY_INTENT");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If no intent was returned, consume the owned item and try again
		if (ans == null) {
			JSONObject object = didPurchase(service);
			if (object != null) {
				consumeItem(service, object);
			}
			try {
				ans = (PendingIntent) service.getBuyIntent(VERSION, PACKAGE, plan.getVal(), "inapp",email).getParcelable("BUY_INTENT");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return ans;
	}
	
	/**
	 * Check status of purchased plan.
	 * @param service the billing service.
	 * @return the last owned purchased item JSON object.
	 */
	public static JSONObject didPurchase(IInAppBillingService service){
	
		JSONObject ans = null;
		if (service != null) {
			try {
				Bundle ownedItems = service.getPurchases(VERSION, PACKAGE,"inapp" , null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == BILLING_RESPONSE_RESULT_OK) {
					
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						if (ownedSkus != null && ownedSkus.size() > i) {
							String sku = ownedSkus.get(i);
							
							MemberPlanEnum plan = MemberPlanEnum.isEqualAny(sku);

							
							if (purchaseDataList != null && purchaseDataList.size() > i) {
								String purchaseData = purchaseDataList.get(i);
								ans = new JSONObject(purchaseData);
								if (plan != null) {
									ans.put("plan", getPlan(ans));
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ans;
	}

	/**
	 * Map the product id of a purchase to its member plan.
	 * @param object the purchase data.
	 * @return the member plan of the purchase.
	 */
	public static  MemberPlanEnum getPlan(JSONObject object){
		MemberPlanEnum ans = MemberPlanEnum.FREE_USER;
		try {
			if(object.getString("productId").equals(VIDEO_PACK_PURCHASE_ID) || object.getString("productId").equals(EARLY_BIRD_PURCHASE_ID)){
				ans =  MemberPlanEnum.VIDEO_PACK;
			}else if(object.getString("productId").equals(FULL_TERM_PURCHASE_ID)){
				ans = MemberPlanEnum.FULL_TERM;
			}else if(object.getString("productId").equals(ASK_QUESTION_PURCHASE_ID)){
				ans = MemberPlanEnum.ASK_QUESTION;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Consume the purchased plan for allowing the user to buy the plan again.
	 * @param service the billing service.
	 * @param object the purchased plan.
	 */
	public static void consumeItem(IInAppBillingService service, JSONObject object){

		try {
			service.consumePurchase(VERSION, PACKAGE, object.getString("purchaseToken"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enum of member plans with their product ids and plan ids.
	 *
	 */
	public static enum MemberPlanEnum  {
        FREE_USER_TEST(null,3),
		FREE_USER(null,2),
		ASK_QUESTION(BillingHelper.ASK_QUESTION_PURCHASE_ID,-1),
		VIDEO_PACK(BillingHelper.VIDEO_PACK_PURCHASE_ID,0),
		FULL_TERM(BillingHelper.FULL_TERM_PURCHASE_ID,1),
		EARLY_BIRD(BillingHelper.EARLY_BIRD_PURCHASE_ID,-1),
		CLASSES_CHAPTER_PURCHASE("", 4),
		CLASSES_BUNDLE_PURCHASE("", 5);

		private MemberPlanEnum(String str,int id) {
			mValue = str;
			mId = id;

		}

		public String getVal(){
			return mValue;
		}
		public void setVal(String str) {
			mValue = str;
		}
		private String mValue;


		public int getID() {
			return mId;
		}
		private int mId;



		public static String getPrettyStr(MemberPlanEnum m){
			String ans = "";
			switch (m) {
				case ASK_QUESTION:
					ans = "ASK_QUESTION";
					break;
				case CLASSES_BUNDLE_PURCHASE:
					ans = "CLASSES_BUNDLE_PURCHASE";
					break;
				case CLASSES_CHAPTER_PURCHASE:
					ans = "CLASSES_CHAPTER_PURCHASE";
					break;
				case FULL_TERM:
					ans = "PREMIUM";
					break;
				case VIDEO_PACK:
					ans = "VIDEO_PACK";
					break;

				default:
					break;
			}
			return ans;
		}

		public static MemberPlanEnum isEqualAny(String val,int id){
			MemberPlanEnum ans = isEqualAny(val);
			if (ans == null)
				ans = isEqualAny(id);

			return ans;

		}

		public static MemberPlanEnum isEqualAny(String val){
			MemberPlanEnum ans = null;
			if (val.equals(VIDEO_PACK.getVal())) {
				ans =  VIDEO_PACK;

			} else if(val.equals(FULL_TERM.getVal())) {
				ans = FULL_TERM;
			} else if(val.equals(ASK_QUESTION.getVal())) {
				ans = ASK_QUESTION;
			} 


			return ans;
		}

		public static MemberPlanEnum isEqualAny(int id){
			MemberPlanEnum ans = null;
			if (id == VIDEO_PACK.getID()) {
				ans =  VIDEO_PACK;

			} else if(id == FULL_TERM.getID()) {
				ans = FULL_TERM;
			} else if(id == ASK_QUESTION.getID()) {
				ans = ASK_QUESTION;
			} else if(id == CLASSES_CHAPTER_PURCHASE.getID()) {
				ans = CLASSES_CHAPTER_PURCHASE;
			} else if(id == CLASSES_BUNDLE_PURCHASE.getID()) {
				ans = CLASSES_BUNDLE_PURCHASE;
			}

			return ans;
		}

	};


	/**
	 * Billing listener interface
	 *
	 */
	public interface ServiceListener {

		/**
		 * Is not supported method.
		 */
		public void notSupported();
		
		/**
		 * Billing is connected method.
		 * @param service the billing service.
		 * @param connection the connection of the billing service. 
		 */
		public void connected(IInAppBillingService service, ServiceConnection connection);
		

	}
}
