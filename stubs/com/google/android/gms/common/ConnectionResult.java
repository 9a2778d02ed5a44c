// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which is not
// served here. Only the failure this stand-in ever reports exists: services missing, no resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
