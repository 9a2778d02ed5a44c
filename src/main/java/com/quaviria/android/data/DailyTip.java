package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one tip. SerializedName maps the JSON keys, and Expose matters only when Gson is
 * built to skip fields without it.
 */
public class DailyTip{

	@SerializedName("brand")
	@Expose
	private Integer brand;
	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * Boxed Integer, so a missing key stays null rather than 0.
	 */
	@SerializedName("pregnancy_day")
	@Expose
	private Integer pregnancyDay;
	@SerializedName("tip")
	@Expose
	private String tip;

	/**
	 * 
	 * @return
	 *     The brand
	 */
	public Integer getBrand() {
		return brand;
	}

	/**
	 * 
	 * @param brand
	 *     The brand
	 */
	public void setBrand(Integer brand) {
		this.brand = brand;
	}

	/**
	 * 
	 * @return
	 *     The id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *     The id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * 
	 * @return
	 *     The pregnancyDay
	 */
	public Integer getPregnancyDay() {
		return pregnancyDay;
	}

	/**
	 * 
	 * @param pregnancyDay
	 *     The pregnancy_day
	 */
	public void setPregnancyDay(Integer pregnancyDay) {
		this.pregnancyDay = pregnancyDay;
	}

	/**
	 * 
	 * @return
	 *     The tip
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * 
	 * @param tip
	 *     The tip
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

}
