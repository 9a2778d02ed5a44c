// Stand-in for Google Play services' Scope (com.google.android.gms.common.api), which is not served here.
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    public String getScopeUri() {
        return mUri;
    }
}
