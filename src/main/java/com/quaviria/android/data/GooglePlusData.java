/*
 * Stores a single boolean connection flag in a private shared-preferences file.
 * setGooglePlusConnectionStatus writes the flag and isConnectedToGooglePlus reads it, and both use
 * the same file name and key. The class keeps no state of its own.
 */
package com.quaviria.android.data;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlusData {
	
    private static final String TOTALLY_PREGNANT_DATA_PREF = "totally_pregnant.app_data_pref";

    private static final String GOOGLE_PLUS_CONNECTED = "totally_pregnant.google_plus.connected";

	public GooglePlusData() {}
	
	public static void setGooglePlusConnectionStatus(final Context ctx, final boolean isConnected) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = ctx.getSharedPreferences(TOTALLY_PREGNANT_DATA_PREF, 0);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(GOOGLE_PLUS_CONNECTED, isConnected);
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		e.commit();
	}
	
	public static boolean isConnectedToGooglePlus(final Context ctx) {
		 
        SharedPreferences prefs = ctx.getSharedPreferences(TOTALLY_PREGNANT_DATA_PREF, 0);
        // Returns false when the flag has never been written.
        return prefs.getBoolean(GOOGLE_PLUS_CONNECTED, false);
	}
}
