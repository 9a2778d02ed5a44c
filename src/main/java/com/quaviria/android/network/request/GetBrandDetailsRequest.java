/*
 * Looks up a brand by postal code. urlParam is transient, so getParams replaces reflection and
 * sends it as postalcode. The empty path argument gives the dev base url plus "brand/", with a
 * query such as "?postalcode=AB1".
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

import java.util.HashMap;

public class GetBrandDetailsRequest extends BaseRequest {

    private transient String urlParam;

    public GetBrandDetailsRequest(String urlParam){
        this.urlParam = urlParam;
    }

    @Override
    public Request getRequest(Response.ErrorListener listener, Context ctx) {
        return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetBrand, "", getParams(), listener, ctx);
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A null urlParam is sent as the text "null", since serializeParams applies
        // String.valueOf.
        params.put("postalcode", urlParam);
        return params;
    }
}
