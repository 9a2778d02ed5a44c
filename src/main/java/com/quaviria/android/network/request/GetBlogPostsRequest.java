/*
 * Requests blog posts for a location. Reflection turns all three fields into query parameters, so
 * (40.0, -3.5) sends latitude=40.0, longitude=-3.5 and legacy=1, in HashMap order.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

public class GetBlogPostsRequest extends BaseRequest {

	private double longitude;
	private double latitude;
    private int legacy;

	public GetBlogPostsRequest(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
        legacy = 1;
	}

	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetBlogPosts, null, getParams(), listener, ctx);
	}
}
