package com.quaviria.android.network.response;

import com.quaviria.android.maps.Place;

import java.util.ArrayList;

/**
 * Our server's answer to places/{keywordId}/: the same shape as a Google nearby search page.
 */
public class GetPlacesResponse {
    ArrayList<Place> results;
    String next_page_token;

    public ArrayList<Place> getResults() {
        return results;
    }

    public String getNextPageToken() {
        return next_page_token;
    }
}
