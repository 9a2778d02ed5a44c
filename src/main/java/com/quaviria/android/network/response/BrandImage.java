package com.quaviria.android.network.response;

/**
 * Gson model of one brand image: its role ("Launch Screen", "Icon", "Default Location") and URL.
 */
public class BrandImage {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
