// Stand-in for Google Play services Maps' SupportMapFragment (Play services are not served here).
// A plain fragment whose view draws the stand-in GoogleMap: its markers on a flat background.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    public GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().createView(inflater.getContext());
    }
}
