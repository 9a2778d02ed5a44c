// Stand-in for the Splunk Mint crash-reporting SDK's Mint class, which is not served here. Events
// and handled exceptions go to the log only.
package com.splunk.mint;

import android.util.Log;

public class Mint {

	private static final String TAG = "Mint";

	public static void logEvent(String event) {
		Log.i(TAG, event);
	}

	public static void logException(Exception e) {
		Log.w(TAG, "handled exception", e);
	}
}
