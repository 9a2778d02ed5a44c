package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one expert answer. SerializedName holds each JSON key, and Expose counts only
 * when Gson is built to skip fields that lack it.
 */
public class ExpertQAndAObject{

	@SerializedName("answer")
	@Expose
	private String answer;
	@SerializedName("brand")
	@Expose
	private Integer brand;
	/**
	 * Parsed from a nested JSON object; null when the key is absent.
	 */
	@SerializedName("expert")
	@Expose
	private ExpertObject expert;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("partner")
	@Expose
	private String partner;
	@SerializedName("question")
	@Expose
	private String question;
	/**
	 * Numeric fields are boxed, so absent keys give null, not 0. Check for null before unboxing.
	 */
	@SerializedName("week")
	@Expose
	private Integer week;

	/**
	 * 
	 * @return
	 *     The answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * 
	 * @param answer
	 *     The answer
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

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
	 *     The expert
	 */
	public ExpertObject getExpert() {
		return expert;
	}

	/**
	 * 
	 * @param expert
	 *     The expert
	 */
	public void setExpert(ExpertObject expert) {
		this.expert = expert;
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
	 *     The partner
	 */
	public String getPartner() {
		return partner;
	}

	/**
	 * 
	 * @param partner
	 *     The partner
	 */
	public void setPartner(String partner) {
		this.partner = partner;
	}

	/**
	 * 
	 * @return
	 *     The question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * 
	 * @param question
	 *     The question
	 */
	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * 
	 * @return
	 *     The week
	 */
	public Integer getWeek() {
		return week;
	}

	/**
	 * 
	 * @param week
	 *     The week
	 */
	public void setWeek(Integer week) {
		this.week = week;
	}

}
