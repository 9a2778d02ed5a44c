// Stand-in for Google Play services' Status (com.google.android.gms.common.api), which is not served here.
package com.google.android.gms.common.api;

public final class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }
}
