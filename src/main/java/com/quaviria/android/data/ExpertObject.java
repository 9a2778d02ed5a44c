package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the expert who answered a question (the "expert" object of expertquestions/).
 */
public class ExpertObject {

	@SerializedName("title")
	@Expose
	private String title;

	public String getTitle() {
		return title;
	}
}
