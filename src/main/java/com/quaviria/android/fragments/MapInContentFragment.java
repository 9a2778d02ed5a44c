/*
 * Shows one named place on a map using the coordinates and full address given to getInstance, then
 * refines the position with a geocode request for that address. The values are stored both in
 * fields and in the argument Bundle, so onCreate can restore them when the framework recreates the
 * fragment without the factory. onCreateView places a marker at the given coordinates right away,
 * and each geocode result later overwrites mLatitude and mLongitude and redraws. The first marker
 * tap swaps the icon for a rendered details layout, and the second opens the place name in the
 * Google Maps app.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quaviria.android.R;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetLocationRequest;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapInContentFragment extends SupportMapFragment
        implements GoogleMap.OnMarkerClickListener
        , ServerCommunication.IOnNetworkResultListener {

    private String mPlaceName;
    /**
     * 0.0 is kept only when no arguments were supplied.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    /**
     * Address text sent to the geocode request.
     */
    String fullAddress;
    /**
     * Reset on every new view, so the two-step tap starts over.
     */
    private boolean mDetailsShown;

    private static final String ARG_PLACE_NAME = "place_name";
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";
    private static final String ARG_FULL_ADDRESS = "full_address";

    public static MapInContentFragment getInstance(String name, double latitude, double longitude, String fullAddress) {
        MapInContentFragment frag = new MapInContentFragment();
        frag.mPlaceName = name;
        frag.mLatitude = latitude;
        frag.mLongitude = longitude;
        frag.fullAddress = fullAddress;

        Bundle args = new Bundle();
        args.putString(ARG_PLACE_NAME, name);
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        args.putString(ARG_FULL_ADDRESS, fullAddress);
        // Arguments survive recreation, while the directly set fields do not, which is why
        // onCreate reads them back.
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only when the fragment was built without getInstance. The fields then keep 0.0
        // coordinates and null strings.
        Bundle args = getArguments();
        if (args != null) {
            mPlaceName = args.getString(ARG_PLACE_NAME);
            mLatitude = args.getDouble(ARG_LATITUDE);
            mLongitude = args.getDouble(ARG_LONGITUDE);
            fullAddress = args.getString(ARG_FULL_ADDRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mDetailsShown = false;
        EventBus.getDefault().register(this);
        getMap().setMyLocationEnabled(true);
        getMap().setOnMarkerClickListener(this);

        // The reply arrives later via onEvent and replaces the marker placed below.
        GetLocationRequest request = new GetLocationRequest(fullAddress);
        ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);

        getMap().moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(mLatitude, mLongitude),
                        13));

        getMap().addMarker(new MarkerOptions().position(
                new LatLng(mLatitude, mLongitude)));

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The first tap renders the details icon, and every later tap opens the external maps app.
        if (mDetailsShown) {
            openGoogleMaps(marker);
        }

        else {
            mDetailsShown = true;
            showDetails(marker);
        }

        return true;
    }

    private void openGoogleMaps(Marker marker) {
        String locString = "";

        try {
            // mPlaceName must be non-null, because URLEncoder.encode throws on null. For example,
            // "Cafe Nord" becomes Cafe+Nord.
            String placeName = URLEncoder.encode(mPlaceName, "UTF-8");
            locString = String.format("http://maps.google.com/maps?q=%s", placeName);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            // Used only if encoding throws: the query falls back to the marker's coordinates, with
            // the raw name as a label.
            locString = String.format(
                    "http://maps.google.com/maps?q=loc:%f,%f (%s)",
                    marker.getPosition().latitude, marker.getPosition().longitude, mPlaceName);
        }

        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(locString));
        // Restricting the intent to the maps app package makes resolveActivity return null when
        // that app is absent, so the dialog is shown instead.
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }

        else {
            StandardDialog.getInstance(null, getString(R.string.map_no_google_maps_title),
                    getString(R.string.map_no_google_maps_msg), getString(R.string.ok)).show(getChildFragmentManager(), null);
        }
    }

    private void showDetails(Marker marker) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so createDrawableFromView sets WRAP_CONTENT params before
        // measuring.
        View v = inflater.inflate(R.layout.item_map_near_me, null);

        // Render the details layout into a bitmap and use it as the marker icon
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(v));

        marker.setIcon(bd);
    }

    /**
     * Lays out the view at screen size and draws it into a bitmap sized to its measured width and
     * height.
     */
    private Bitmap createDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event) {
        if (event.getApiType() == ServerCommunication.ApiTypes.GetGeoLocation) {
            try {
                // Reads results[i].geometry.location from the reply's string form.
                JSONObject jsonObject = new JSONObject(event.getResponse().toString());
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject geometry = jsonArray.getJSONObject(i).getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");

                    double lat = location.getDouble("lat");
                    double lng = location.getDouble("lng");

                    // Stored so that later code sees the geocoded position rather than the one
                    // passed in.
                    mLatitude = lat;
                    mLongitude = lng;

                    // Each result clears and redraws, so with several results the last one wins.
                    // With none, the original marker stays.
                    getMap().clear();
                    getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 13));

                    getMap().addMarker(new MarkerOptions().position(new
                            LatLng(mLatitude, mLongitude)));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the map keeps whatever it showed at that
                // point.
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are ignored, which leaves the marker from the passed-in coordinates.
     */
    @Override
    public void onEvent(onNetworkErrorEvent event) {

    }
}
