/*
 * Adds latitude and longitude, which reach the query only when the inherited getParams falls back
 * to reflection.
 */
package com.quaviria.android.network.request;

public class GetArticlesWithLocationRequest extends GetArticlesRequest {

	private double latitude;
	private double longitude;

	public GetArticlesWithLocationRequest(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
