/*
 * Shows one place on a map, built by getInstance from either PlaceDetails or a LocationResponse.
 * With PlaceDetails, the camera and marker go straight to its coordinates. With a
 * LocationResponse, the same is done from its stored coordinates while a geocode request for its
 * formatted address is queued, and the reply then redraws the marker. The first tap on the marker
 * swaps its icon for a rendered details layout, and the second opens the place in the Google Maps
 * app. Event bus registration in onCreateView is paired with unregistration in onDestroyView.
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
import com.quaviria.android.maps.Place;
import com.quaviria.android.maps.PlaceDetails;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetLocationRequest;
import com.quaviria.android.network.response.LocationResponse;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends SupportMapFragment
        implements GoogleMap.OnMarkerClickListener
            , ServerCommunication.IOnNetworkResultListener {

    /**
     * Each getInstance sets only one of these two fields, and whichever is non-null picks the
     * branch in onCreateView and openGoogleMaps.
     */
    private PlaceDetails mPlaceDetails;
    private LocationResponse mLocationResponse;
    /**
     * Reset on every new view, so after the view is recreated the first tap shows details again.
     */
    private boolean mDetailsShown;

    public static MapFragment getInstance(PlaceDetails placeDetials) {
        MapFragment frag = new MapFragment();
        frag.mPlaceDetails = placeDetials;
        return frag;
    }

    public static MapFragment getInstance(LocationResponse locationResponse) {
        MapFragment frag = new MapFragment();
        frag.mLocationResponse = locationResponse;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        EventBus.getDefault().register(this);

        mDetailsShown = false;

        getMap().setMyLocationEnabled(true);
        // Marker taps go to onMarkerClick, which returns true so the map skips its default marker
        // handling.
        getMap().setOnMarkerClickListener(this);

        if (mPlaceDetails != null) {
            Place.Location location = mPlaceDetails.getGeometry().getLocation();

            // Zoom level 13 is used here and again in the geocode redraw.
            getMap().moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(location.getLat(), location.getLng()),
                            13));

            getMap().addMarker(new MarkerOptions().position(
                    new LatLng(location.getLat(), location.getLng())));
        } else if (mLocationResponse != null) {
            // The geocode reply later replaces the marker placed below.
            GetLocationRequest request = new GetLocationRequest(mLocationResponse.getFormattedAddress());
            // The reply comes back later through onEvent, after the marker below is already
            // placed.
            ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);

            getMap().moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(mLocationResponse.getLat(), mLocationResponse.getLng()),
                            13));

            getMap().addMarker(new MarkerOptions().position(
                    new LatLng(mLocationResponse.getLat(), mLocationResponse.getLng())));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Two-step tap: the first tap shows details and sets the flag, and every later tap opens
        // the external maps app.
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
        // Stays empty if neither source field is set.
        String locString = "";

        if (mPlaceDetails != null) {
            try {
                // Encodes the name as a search query, e.g. "Cafe Nord" becomes Cafe+Nord.
                String placeName = URLEncoder.encode(mPlaceDetails.getName(), "UTF-8");
                locString = String.format("http://maps.google.com/maps?q=%s", placeName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                // Fallback used only if encoding throws: the marker's coordinates are used as the
                // location, with the unencoded name as a label.
                locString = String.format(
                        "http://maps.google.com/maps?q=loc:%f,%f (%s)",
                        marker.getPosition().latitude, marker.getPosition().longitude, mPlaceDetails.getName());
            }
        } else if (mLocationResponse != null) {
            try {
                String placeName = URLEncoder.encode(mLocationResponse.getName(), "UTF-8");
                locString = String.format("http://maps.google.com/maps?q=%s", placeName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                locString = String.format(
                        "http://maps.google.com/maps?q=loc:%f,%f (%s)",
                        marker.getPosition().latitude, marker.getPosition().longitude, mLocationResponse.getName());
            }
        }

        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(locString));
        // Because the intent is tied to the maps app package, resolveActivity returns null when
        // that app is missing, and the dialog below is shown.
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

        // Inflated with no parent, so createDrawableFromView has to set its layout params before
        // measuring.
        View v = inflater.inflate(R.layout.item_map_near_me, null);

        // Render the details layout into a bitmap and use it as the marker icon
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(createDrawableFromView(v));

        marker.setIcon(bd);
    }

    /**
     * Measures the view against the screen's pixel size, lays it out over the full screen and
     * draws it into an ARGB bitmap sized to its measured width and height.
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
                // Parses the reply's string form and reads results[i].geometry.location.lat and
                // lng.
                JSONObject jsonObject = new JSONObject(event.getResponse().toString());
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                // Each result clears the map and moves the camera, so only the last result's
                // marker remains. With zero results, the first marker stays.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject geometry = jsonArray.getJSONObject(i).getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");

                    double lat = location.getDouble("lat");
                    double lng = location.getDouble("lng");

                    getMap().clear();
                    getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));

                    getMap().addMarker(new MarkerOptions().position(new
                            LatLng(lat, lng)));

                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and whatever markers are on the map at that
                // point stay.
                e.printStackTrace();
            }
        }
    }

    /**
     * Network errors are ignored, which leaves the marker from the stored coordinates in place.
     */
    @Override
    public void onEvent(onNetworkErrorEvent event) {

    }
}
