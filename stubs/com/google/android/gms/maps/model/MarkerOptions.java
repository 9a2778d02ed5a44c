// Stand-in for Google Play services Maps' MarkerOptions (Play services are not served here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
