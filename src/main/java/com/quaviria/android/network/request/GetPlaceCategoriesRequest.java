/*
 * Requests place categories with GET from the base url plus the api_get_places string resource.
 * This class declares no fields, so reflection finds none of its own to send.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

public class GetPlaceCategoriesRequest extends BaseRequest{
	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetPlaceCategories, null, getParams(), listener, ctx);
	}
}
