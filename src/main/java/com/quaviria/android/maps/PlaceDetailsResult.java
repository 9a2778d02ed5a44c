package com.quaviria.android.maps;

/**
 * Holds the result for a Place Details query
 */
public class PlaceDetailsResult {
    /**
     * Matches the top-level "result" key of the details response. Gson fills it by field name.
     */
    PlaceDetails result;

    public PlaceDetailsResult(PlaceDetails result) {
        this.result = result;
    }

    public PlaceDetails getResult() {
        return result;
    }

    public void setResult(PlaceDetails result) {
        this.result = result;
    }
}
