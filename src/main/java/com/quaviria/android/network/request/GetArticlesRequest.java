/*
 * Requests the article list with GET and no path argument. In a branded app with a brand id, only
 * brandid is sent (brand 7 gives "?brandid=7") and getApiUrl switches to the dev base url.
 * Otherwise the reflected fields of the concrete class become the query, including fields added by
 * subclasses.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.network.ServerCommunication;

import java.util.HashMap;

public class GetArticlesRequest extends BaseRequest {

    /**
     * When this field is null, serialize adds nothing for it.
     */
    SherlockFragmentActivity activity;
    @Override
    public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetArticles, null ,getParams(), listener, ctx);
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
