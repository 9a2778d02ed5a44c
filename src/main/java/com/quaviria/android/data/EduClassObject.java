package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one branded education class of the educlasses/ list. The date is "yyyy-MM-dd"
 * and the times "HH:mm:ss".
 */
public class EduClassObject {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("date")
	@Expose
	private String date;
	@SerializedName("start_time")
	@Expose
	private String startTime;
	@SerializedName("end_time")
	@Expose
	private String endTime;
	@SerializedName("image")
	@Expose
	private String image;
	@SerializedName("info_phone")
	@Expose
	private String infoPhone;
	@SerializedName("full_address")
	@Expose
	private String fullAddress;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("notes")
	@Expose
	private String notes;
	@SerializedName("location_name")
	@Expose
	private String locationName;
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("lat")
	@Expose
	private double lat;
	@SerializedName("lng")
	@Expose
	private double lng;

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImage() {
		return image;
	}

	public String getInfoPhone() {
		return infoPhone;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public String getDescription() {
		return description;
	}

	public String getCity() {
		return city;
	}

	public String getNotes() {
		return notes;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getUrl() {
		return url;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
