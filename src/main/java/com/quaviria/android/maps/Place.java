package com.quaviria.android.maps;

/**
 * One place of a nearby search. Gson fills the fields by their JSON key names, both from our
 * server's places answer and from the Google nearby search, so the names must stay as they are.
 */
public class Place {
    String place_id;
    String name;
    String vicinity;
    String icon;
    String international_phone_number;
    String website;
    String website_label;
    Geometry geometry;
    /**
     * Kilometres from the search location, filled in after the places arrive.
     */
    float distance;

    public String getPlaceId() {
        return place_id;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getIcon() {
        return icon;
    }

    public String getInternational_phone_number() {
        return international_phone_number;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebsiteLabel() {
        return website_label;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Location getLocation() {
        return geometry.getLocation();
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public static class Geometry {
        Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        double lat;
        double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
