package com.quaviria.android.network.response;

/**
 * The reply of articles/{id}/: the article's HTML page as the server sent it.
 */
public class GetArticleDetailsResponse {

	private String mHtml;

	public GetArticleDetailsResponse(String html) {
		mHtml = html;
	}

	public String getHtml() {
		return mHtml;
	}
}
