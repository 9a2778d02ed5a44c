/*
 * Sends a GET to the dev base url plus "educlasses/". A branded app whose brand id is not -1 sends
 * only brandid, for example "?brandid=7". Any other app falls back to BaseRequest's reflective
 * parameters, and this class declares no fields for them to find.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.network.ServerCommunication;

import java.util.HashMap;

/**
 * Request for eduClasses API
 */
public class GetEduClassesRequest extends BaseRequest {
	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetEduClasses, null, getParams(), listener, ctx);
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
