package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one weekly push message of the weeklypushmessages/ list.
 */
public class WeeklyPush {

	@SerializedName("brand")
	@Expose
	private Integer brand;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("week")
	@Expose
	private Integer week;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("message")
	@Expose
	private String message;

	public Integer getBrand() {
		return brand;
	}

	public Integer getId() {
		return id;
	}

	public Integer getWeek() {
		return week;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
