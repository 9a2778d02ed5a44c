package com.quaviria.android.events;

import android.location.Location;

import com.quaviria.android.maps.PlaceDetails;
import com.quaviria.android.network.response.LocationResponse;

/**
 * Each constructor fills only one source. PlaceDetails events leave getLocationResponse null, and
 * LocationResponse events leave getPlaceDetails null.
 */
public class ShowPlaceDetailsEvent {

    private PlaceDetails mPlaceDetails;
    private Location mLocation;

    private LocationResponse mLocationResponse;

    private String mDefaultIcon;

    /**
     * Creates an envet for which place details info window will show on map
     * @param details {@link com.quaviria.android.maps.PlaceDetails} object of the info window display
     * @param location location of the marker
     * @param defaultIcon default marker icon
     */
    public ShowPlaceDetailsEvent(PlaceDetails details, Location location, String defaultIcon){
      // mLocationResponse stays null on this path.
      mPlaceDetails = details;
      mLocation = location;
      mDefaultIcon = defaultIcon;
    }


    /**
     * Creates an envet for which place details info window will show on map
     * @param details {@link com.quaviria.android.network.response.LocationResponse} object of the info window display
     * @param location location of the marker
     * @param defaultIcon default marker icon
     */
    public ShowPlaceDetailsEvent(LocationResponse details, Location location, String defaultIcon){
        // mPlaceDetails stays null on this path.
        mLocationResponse = details;
        mLocation = location;
        mDefaultIcon = defaultIcon;
    }


    public String getmDefaultIcon() {
        return mDefaultIcon;
    }

    public void setmDefaultIcon(String mDefaultIcon) {
        this.mDefaultIcon = mDefaultIcon;
    }

    /**
     * Null when the event was built from a LocationResponse.
     */
    public PlaceDetails getPlaceDetails(){
        return mPlaceDetails;
    }

    public Location getLocation(){return mLocation;}

    /**
     * Null when the event was built from a PlaceDetails, so receivers check which getter is
     * non-null.
     */
    public LocationResponse getLocationResponse(){
        return mLocationResponse;
    }
}
