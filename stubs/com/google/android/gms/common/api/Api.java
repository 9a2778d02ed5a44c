// Stand-in for Google Play services' Api (com.google.android.gms.common.api), which is not served here.
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
