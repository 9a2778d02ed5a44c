package com.galrino;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Tells whether a network connection (type and subtype from NetworkInfo) is fast enough for
 * high-resolution media.
 */
public class ConnectivityUtils {

	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		}
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			// EVDO, HSPA, UMTS, LTE and newer
			return true;
		}
	}
}
