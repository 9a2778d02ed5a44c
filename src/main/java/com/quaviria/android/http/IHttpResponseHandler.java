package com.quaviria.android.http;

/**
 * Implement this to use httpManager
 */
public interface IHttpResponseHandler {
    /**
     * Called with the parsed results unless no api is specified
     * @param results Results are passed as an Object so that any type of result can be returned
     */
    public void handleHttpResponse(Object results);
    
    /**
     * Called if any error occurred in the http flow
     */
    public void onError();
}
