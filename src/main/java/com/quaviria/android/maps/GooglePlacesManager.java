/*
 * Queries the Google Places web service for nearby places and for one place's details. Each HTTP
 * request runs on an AsyncTask, and the Gson-parsed reply is handed to a listener on the main
 * thread. A search needs the places listener and getPlaceDetails needs the details listener, so
 * the constructor chosen decides which call can be used. Details are kept in a static map keyed by
 * place id and shared by all instances; it is filled after each successful fetch and checked
 * before the next one.
 */
package com.quaviria.android.maps;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galrino.Logger;
import com.google.gson.Gson;
import com.quaviria.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

public class GooglePlacesManager {

    private static final String GOOGLE_NEARBY_PLACES_API_URL =
            "place/nearbysearch/json?";

    private static final String GOOGLE_PLACE_INFO_API_URL =
            "place/details/json?";

    Context mContext;
    String mNextPageToken;
    OnPlacesFoundListener mPlacesFoundListener;
    OnPlaceDetailsFoundListener mPlaceDetailsFoundListener;

    private static HashMap<String, PlaceDetails> sPlaceDetailsCache;

    public GooglePlacesManager(Context ctx, OnPlacesFoundListener placesFoundListener) {
        this(ctx, placesFoundListener, null);
    }

    /**
     * A non-empty nextPageToken is sent as pagetoken with every search this instance starts,
     * asking for the page that follows an earlier search.
     */
    public GooglePlacesManager(Context ctx, OnPlacesFoundListener placesFoundListener, String nextPageToken) {
        mContext = ctx;
        mNextPageToken = nextPageToken;
        mPlacesFoundListener = placesFoundListener;

        initPlaceCaching();
    }

    public GooglePlacesManager(Context ctx, OnPlaceDetailsFoundListener detailListener, boolean temp) {
        mContext = ctx;
        mPlaceDetailsFoundListener = detailListener;

        initPlaceCaching();
    }

    /**
     * Called by every constructor, so the shared cache exists before getPlaceDetails reads it.
     */
    private void initPlaceCaching() {
        if (sPlaceDetailsCache == null) {
            sPlaceDetailsCache = new HashMap<>();
        }
    }

    public void search(Location location, String query) {
        Logger.i("totally_pregnant", "searching with keyword: " + query);
        new GooglePlacesCommunication(query, location).execute(location);
    }

    public void getPlaceDetails(String placeId) {
        // A cached id answers synchronously, before this call returns. Otherwise the listener is
        // called later, from onPostExecute.
        if (sPlaceDetailsCache.containsKey(placeId)) {
            mPlaceDetailsFoundListener.handlePlaceDetails(sPlaceDetailsCache.get(placeId));
        } else {
            Logger.i("totally_pregnant", "fetching details for place id: " + placeId);
            new GooglePlaceDetailsCommunication().execute(placeId);
        }
    }

    /**
     * Builds the query string in the map's iteration order, which a HashMap leaves unspecified.
     */
    private String serializeParams(HashMap<String, String> params) {
        String ans = "";
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = params.get(key);
            // Every character is percent-encoded except unreserved ones and spaces, and the spaces
            // then become '+'. A value with spaces is also wrapped in double quotes, so the
            // keyword baby store is sent as keyword="baby+store".
            String serValue = Uri.encode(value, " ").replace(" ", "+");
            if (value.contains(" ")) {
                serValue = "\"" + serValue + "\"";
            }
            ans += String.format("%s=%s&", key, serValue);
        }

        // The map must hold at least one entry, since an empty string would make this substring
        // call throw.
        return ans.substring(0, ans.length() - 1); // remove ending &
    }

    /** Reads the whole answer at the url, closing the stream also when reading fails. */
    private static String readUrl(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return IOUtils.toString(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private class GooglePlaceDetailsCommunication extends AsyncTask<String, PlaceDetails, PlaceDetails> {
        @Override
        protected PlaceDetails doInBackground(String... params) {
            // A failed request, an unparsable reply or a reply without a result object all end
            // with null here. onPostExecute reports null as an error.
            PlaceDetails ans = null;
            try {
                String url = getPlaceDetailsUrl(params[0]);
                String json = readUrl(url);
                PlaceDetailsResult result = new Gson().fromJson(json, PlaceDetailsResult.class);
                ans = result.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ans;
        }

        @Override
        protected void onPostExecute(PlaceDetails result) {
            if (result != null) {
                // Cached under the id found in the reply, not the id that was requested.
                sPlaceDetailsCache.put(result.getPlace_id(), result);
                mPlaceDetailsFoundListener.handlePlaceDetails(result);
            } else {
                mPlaceDetailsFoundListener.handlePlaceDetailsError();
            }
        }

        private String getPlaceDetailsUrl(String placeId) {
            HashMap<String, String> httpParams = new HashMap<>();
            httpParams.put("key", mContext.getString(R.string.google_api_browser_key));
            httpParams.put("placeid", placeId);

            return mContext.getString(R.string.google_maps_base_url) + GOOGLE_PLACE_INFO_API_URL + serializeParams(httpParams);
        }
    }

    private class GooglePlacesCommunication extends AsyncTask<Location, Location, PlacesResult> {
        String mKeyword;
        Location mLocation;

        public GooglePlacesCommunication(String keyword, Location location) {
            mKeyword = keyword;
            mLocation = location;
        }

        @Override
        protected PlacesResult doInBackground(Location... params) {
            // When the request or the parsing fails, this placeholder is returned unchanged.
            // onPostExecute treats a null result, or a null results list, as an error.
            PlacesResult ans = new PlacesResult(null, null);
            try {
                String url = getNearByUrl(params[0]);
                String json = readUrl(url);
                ans = new Gson().fromJson(json, PlacesResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ans;
        }

        @Override
        protected void onPostExecute(PlacesResult result) {
            if (result != null && result.getResults() != null) {
                // The listener also gets the keyword and the location the search started from,
                // both stored when the task was created.
                mPlacesFoundListener.handlePlaces(result, mKeyword, mLocation);
            } else {
                mPlacesFoundListener.handlePlacesError();
            }
        }

        private String getNearByUrl(Location location) {
            HashMap<String, String> httpParams = new HashMap<>();
            httpParams.put("key", mContext.getString(R.string.google_api_browser_key));
            // Latitude and longitude are joined as "lat,lng" using Double's default text, e.g.
            // 32.5,-117.25.
            httpParams.put("location", String.format("%s,%s", location.getLatitude(), location.getLongitude()));
            // The Places API reads radius in metres, so this searches 50 km around the point.
            httpParams.put("radius", "50000");
            httpParams.put("keyword", mKeyword);
            if (!TextUtils.isEmpty(mNextPageToken)) {
                httpParams.put("pagetoken", mNextPageToken);
            }

            return mContext.getString(R.string.google_maps_base_url) + GOOGLE_NEARBY_PLACES_API_URL + serializeParams(httpParams);
        }
    }

    public interface OnPlacesFoundListener {
        void handlePlaces(PlacesResult placesResult, String queryKeyword, Location location);
        void handlePlacesError();
    }

    public interface OnPlaceDetailsFoundListener {
        void handlePlaceDetails(PlaceDetails details);
        void handlePlaceDetailsError();
    }
}
