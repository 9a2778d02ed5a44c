/*
 * Fetches one article by id. The id is passed as the path argument (42 gives "articles/42/"), and
 * because urlParam is transient it never reaches the query string.
 */
package com.quaviria.android.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaviria.android.network.ServerCommunication;

public class GetArticleDetailsRequest extends BaseRequest {

	private transient String urlParam;

	public GetArticleDetailsRequest(long articleId) {
		urlParam = Long.toString(articleId);
	}

	@Override
	public Request getRequest(Response.ErrorListener listener, Context ctx) {
		return super.getRequestHelper(Request.Method.GET, ServerCommunication.ApiTypes.GetArticleDetails, urlParam, getParams(), listener, ctx);
	}
}
