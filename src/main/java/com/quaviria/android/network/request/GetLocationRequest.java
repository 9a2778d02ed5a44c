package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

/**
 * Geocodes an address. The field becomes the "address" query parameter, which BaseRequest encodes.
 */
public class GetLocationRequest extends BaseRequest {

	private String address;

	public GetLocationRequest(String address) {
		this.address = address;
	}

	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetGeoLocation, null, getParams(), listener, ctx);
	}
}
