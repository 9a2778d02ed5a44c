// Stand-in for Google Play services Maps' Marker (Play services are not served here): a position
// and an optional icon, drawn by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private final LatLng mPosition;
    private BitmapDescriptor mIcon;

    public Marker(GoogleMap map, LatLng position) {
        mMap = map;
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMap.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
