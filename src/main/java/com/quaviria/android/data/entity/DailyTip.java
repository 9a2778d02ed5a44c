/*
 * Daily tip entity with no nested lists and no normalization; serializeObject uses the reflective
 * helper, and getMapping renames its fields to the table columns.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;

import java.util.HashMap;

public class DailyTip extends BaseEntity {
	int id;
	String dailytip_day;
	String dailytip_text;

	public DailyTip(int id, String date, String modify, String dailytip_day, String dailytip_text) {
		super(date, modify);
		this.id = id;
		this.date = date;
		this.dailytip_day = dailytip_day;
		this.dailytip_text = dailytip_text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDailytipDay() {
		return dailytip_day;
	}

	public void setDailytipDay(String dailytip_day) {
		this.dailytip_day = dailytip_day;
	}

	public String getDailytipText() {
		return dailytip_text;
	}

	public void setDailytipText(String dailytip_text) {
		this.dailytip_text = dailytip_text;
	}
	
	@Override
	public ContentValues serializeObject(){
		// The result holds _id, date and modified as long timestamps, plus day and tip_text.
		return serializeObjectHelper();
	}

	@Override
	protected HashMap<String, String> getMapping() {
		// Keys are Java field names and values are column names; for example, dailytip_day goes to
		// column day and id goes to _id.
		HashMap<String, String> ans = new HashMap<>();
		ans.put("id", "_id");
		ans.put("date", "date");
		ans.put("modified", "modified");
		ans.put("dailytip_day", "day");
		ans.put("dailytip_text", "tip_text");
		return ans;
	}
	
	@Override
	public void processData() {
		//Do nothing. DailyTips needs no processing
	}
}
