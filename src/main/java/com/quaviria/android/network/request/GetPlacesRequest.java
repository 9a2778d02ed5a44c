/*
 * Searches for places near a location in one category. The category id is kept in the transient
 * urlParam and used only as the path argument, while latitude, longitude and page_token are the
 * reflected query fields. getRequest reads the app's branded state: branded apps with a brand id
 * call the locations endpoint with brandid only, and others call "places/<category>/" with the
 * coordinates.
 */
package com.quaviria.android.network.request;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.network.ServerCommunication;

import java.util.HashMap;

public class GetPlacesRequest extends BaseRequest {

    private double latitude;
    private double longitude;
    private String page_token;
    private transient String urlParam;

    public GetPlacesRequest(Location location, int category, String next_page_token) {
        page_token = next_page_token;
        urlParam = Integer.toString(category);
        // A null location throws here; the exception is printed and both coordinates stay 0.0.
        try {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request getRequest(Response.ErrorListener listener, Context ctx) {
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
            return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetLocation, urlParam, getParams(), listener, ctx);
        } else {
            // Calls BaseRequest's getParams directly, so the fields are reflected. Example:
            // category 4 at (1.0, 2.0) gives "places/4/" with latitude=1.0 and longitude=2.0; a
            // null page_token is left out.
            return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetPlaces, urlParam, super.getParams(), listener, ctx);
        }

    }

    @Override
    protected HashMap<String, String> getParams() {
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
            HashMap map = new HashMap();
            map.put("brandid", "" + app.getBrandId());
            return map;
        } else {
            return super.getParams();
        }
    }
}
