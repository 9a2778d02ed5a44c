/*
 * FAQ entity whose tags are a list of inner FaqTag objects. processData uppercases each tag name.
 * serializeObject then flattens the entity through the base reflection, so each tag's faq_tag_name
 * is looked up in this class's mapping and written to the faq_tag column of the same row.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FaqEntity extends BaseEntity{
	int id;
	String faq_week;
	String faq_question;
	String faq_answer;
	ArrayList<FaqTag> faq_tags;
	
	public FaqEntity(int id, String date, String modify, String faq_week, String faq_question, String faq_answer, ArrayList<FaqTag> faq_tags) {
		super(date,modify);
		this.id = id;
		this.faq_week = faq_week;
		this.faq_question = faq_question;
		this.faq_answer = faq_answer;
		this.faq_tags = faq_tags;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getFaqWeek() {
		return faq_week;
	}

	public void setFaqWeek(String faq_week) {
		this.faq_week = faq_week;
	}
	
	public String getFaqQuestion() {
		return faq_question;
	}

	public void setFaqQuestion(String faq_question) {
		this.faq_question = faq_question;
	}

	public String getFaqAnswer() {
		return faq_answer;
	}

	public void setFaqAnswer(String faq_answer) {
		this.faq_answer = faq_answer;
	}

	public ArrayList<FaqTag> getFaqTags() {
		return faq_tags;
	}

	public void setFaqTags(ArrayList<FaqTag> faq_tags) {
		this.faq_tags = faq_tags;
	}

	/**
	 * Inner, not static, so it is created through an FaqEntity instance; its one field is read by
	 * name during serialization.
	 */
	public class FaqTag{
		String faq_tag_name;
		public FaqTag(String faq_tag_name) {
			super();
			this.faq_tag_name = faq_tag_name;
		}
		public String getFaq_tag_name() {
			return faq_tag_name;
		}
		public void setFaq_tag_name(String faq_tag_name) {
			this.faq_tag_name = faq_tag_name;
		}
	}

	@Override
	public ContentValues serializeObject() {
		return serializeObjectHelper();
	}

	@Override
	protected HashMap<String, String> getMapping() {
		HashMap<String, String> faqtag = new HashMap<String, String>();
		HashMap<String, String> ans = new HashMap<>();
		ans.put("id", "_id");
		ans.put("date", "date");
		ans.put("modified", "modified");
		ans.put("faq_week", "week");
		ans.put("faq_question", "faq_question");
		ans.put("faq_answer", "faq_answer");
		// Listed here because nested tag fields are mapped with the owning entity's mapping; with
		// several tags, the column keeps the last one written.
		ans.put("faq_tag_name", "faq_tag");
		return ans;
	}
	
	

	@Override
	public void processData() {
		// Expects a non-null tag list. Empty or null names are left unchanged; otherwise "week 5"
		// becomes "WEEK 5", using the default locale.
		for(FaqTag tag:faq_tags){
			tag.faq_tag_name = TextUtils.isEmpty(tag.faq_tag_name) ? tag.faq_tag_name : tag.faq_tag_name.toUpperCase();
		}
	}
}
