/*
 * Requests expert questions with GET from the dev base url plus "expertquestions/". The brand
 * check is repeated on every getParams call, so a change in the app's brand state takes effect on
 * the next request. Branded apps with an id send brandid; others use the reflected defaults.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.network.ServerCommunication;

import java.util.HashMap;

public class GetExpertQuestionsRequest extends BaseRequest {

    @Override
    public Request getRequest(Response.ErrorListener listener, Context ctx) {
        return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetExpertQuestions, null, getParams(), listener, ctx);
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
