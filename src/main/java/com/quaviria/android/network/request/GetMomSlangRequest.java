/*
 * Requests slang terms with GET. urlParam is transient and getApiUrl ignores the path argument for
 * this type, so the URL is the base url plus "slang_terms".
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

public class GetMomSlangRequest extends BaseRequest {

	private transient String urlParam;

	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetSlangWords, urlParam , getParams(), listener, ctx);
	}
}
