/*
 * Holds one place's details as parsed from a Places details reply, with field names matching the
 * JSON keys. It also carries a distance supplied by callers through its setter. getPrettyAddress
 * builds a multi-line postal address from the address components and keeps it for later calls.
 */
package com.quaviria.android.maps;

import android.text.TextUtils;

import java.util.List;

public class PlaceDetails {
    String place_id;
    String formatted_address;
    String formatted_phone_number;
    String icon;
    String name;
    double rating;
    String website;
    String website_label;
    Place.Geometry geometry;
    List<AddressComponent> address_components;
    private String prettyAddress;

    /**
     * Zero unless setDistance is called; the constructor does not set it.
     */
    float distance;

    /**
     * Leaves address_components unset, so getPrettyAddress needs the components to have been
     * filled some other way, as by parsing JSON.
     */
    public PlaceDetails(String place_id, String formatted_address, String formatted_phone_number, String icon, String name, String website, double rating, Place.Geometry geometry, String website_label) {
        this.place_id = place_id;
        this.formatted_address = formatted_address;
        this.formatted_phone_number = formatted_phone_number;
        this.icon = icon;
        this.name = name;
        this.rating = rating;
        this.website = website;
        this.geometry = geometry;
        this.website_label = website_label;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public String getFormatted_phone_number() {
        return formatted_phone_number;
    }

    public void setFormatted_phone_number(String formatted_phone_number) {
        this.formatted_phone_number = formatted_phone_number;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebsiteLabel() {
        return website_label;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Place.Geometry getGeometry() {
        return geometry;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public List<AddressComponent> getAddressComponents() {
        return address_components;
    }

    /**
     * Returns the stored text when it is non-empty; otherwise the text is rebuilt, so an address
     * that formats to an empty string is rebuilt on every call. Requires address_components to be
     * non-null.
     */
    public String getPrettyAddress() {
        String ans;
        if (!TextUtils.isEmpty(prettyAddress)) {
            ans = prettyAddress;
        } else {
            String streetNumber = null;
            String street = null;
            String city = null;
            String state = null;
            String postalCode = null;
            String country = null;

            // Each component fills at most one slot, the first type matched in this order. A later
            // component of the same kind overwrites an earlier one, and because locality and
            // neighborhood both write city, the last of them wins. The state uses the short name;
            // the other parts use the long name.
            for (AddressComponent add : address_components) {
                if (add.types.contains("street_number")) {
                    streetNumber = add.getLong_name();
                } else if (add.types.contains("route")) {
                    street = add.getLong_name();
                } else if (add.types.contains("locality")) {
                    city = add.getLong_name();
                } else if (add.types.contains("neighborhood")) {
                    city = add.getLong_name();
                } else if (add.types.contains("administrative_area_level_1")) {
                    state = add.getShort_name();
                } else if (add.types.contains("postal_code")) {
                    postalCode = add.getLong_name();
                } else if (add.types.contains("country")) {
                    country = add.getLong_name();
                }
            }

            // format address
            ans = "";
            // A street number without a street is dropped. With all six parts N, R, C, S, P and K,
            // the result is "N R\nC, S P, K ", including the trailing space. With no country, the
            // text ends in ", ".
            if (!TextUtils.isEmpty(streetNumber) && !TextUtils.isEmpty(street)) {
                ans += streetNumber + " " + street + "\n";
            } else if (!TextUtils.isEmpty(street)) {
                ans += street + "\n";
            }

            if (!TextUtils.isEmpty(city)) {
                ans += city + ", ";
            }

            if (!TextUtils.isEmpty(state)) {
                ans += state + " ";
            }

            if (!TextUtils.isEmpty(postalCode)) {
                ans += postalCode + ", ";
            }

            if (!TextUtils.isEmpty(country)) {
                ans += country + " ";
            }

            // Stored so that later calls return it without walking the components again.
            prettyAddress = ans;
        }

        return ans;
    }

    /**
     * One entry of address_components: its long and short names, plus the list of types that
     * getPrettyAddress matches against.
     */
    public class AddressComponent {
        private String long_name;
        private String short_name;
        private List<String> types;

        public AddressComponent(String long_name, String short_name, List<String> types) {
            this.long_name = long_name;
            this.short_name = short_name;
            this.types = types;
        }

        public String getLong_name() {
            return long_name;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }
    }
}
