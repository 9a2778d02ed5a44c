package com.quaviria.android.network.response;

/**
 * One of the brand's own locations, an element of the locations/?brandid= array. Gson fills the
 * fields by name. lat/lng are filled in later by geocoding the city.
 */
public class LocationResponse {
    String name;
    String image;
    String mainPhone;
    String formattedAddress;
    String city;
    double lat;
    double lng;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMainPhone() {
        return mainPhone;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
