// Stand-in for the AppsFlyer SDK's AppsFlyerLib (install/event attribution), which is not served
// here. It only logs the events the app reports.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyerLib";

	public static void sendTrackingWithEvent(Context context, String devKey, String eventName, String eventValue) {
		Log.d(TAG, "event " + eventName + "=" + eventValue);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.d(TAG, "event " + eventName + "=" + eventValue);
	}
}
