package com.quaviria.android.network.response;

/**
 * Gson model of one toolbox entry. The field names are the JSON keys the toolbox screens read
 * back (linkToolLabel, linkToolURL, linkToolImage).
 */
public class Tool {

	private String linkToolLabel;
	private String linkToolURL;
	private String linkToolImage;

	public String getLinkToolLabel() {
		return linkToolLabel;
	}

	public void setLinkToolLabel(String linkToolLabel) {
		this.linkToolLabel = linkToolLabel;
	}

	public String getLinkToolURL() {
		return linkToolURL;
	}

	public void setLinkToolURL(String linkToolURL) {
		this.linkToolURL = linkToolURL;
	}

	public void setLinkToolImage(String linkToolImage) {
		this.linkToolImage = linkToolImage;
	}
}
