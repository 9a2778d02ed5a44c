package com.quaviria.android.maps;

import java.util.ArrayList;

/**
 * One page of places. Gson parses the nearby search answer into it by field name, so "results" and
 * "next_page_token" must keep these names. An empty token means there is no further page.
 */
public class PlacesResult {
    ArrayList<Place> results;
    String next_page_token;

    public PlacesResult(ArrayList<Place> results, String next_page_token) {
        this.results = results;
        this.next_page_token = next_page_token;
    }

    public ArrayList<Place> getResults() {
        return results;
    }

    public String getNextPageToken() {
        return next_page_token;
    }
}
