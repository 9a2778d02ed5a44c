/*
 * Weekly push message entity with a week, title and content. It has no nested lists and needs no
 * normalization, so serializeObject simply runs the base reflection helper with the column names
 * from getMapping.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;

import java.util.HashMap;

public class WeeklyPush extends BaseEntity{
	int id;
	String weekly_push_week;
	String push_title;
	String push_content;
	
	/**
	 * Unlike the other entities, date and modify come before id in the argument order.
	 */
	public WeeklyPush(String date, String modify,int id, String weekly_push_week, String push_title, String push_content) {
		super(date,modify);
		this.id = id;
		this.weekly_push_week = weekly_push_week;
		this.push_title = push_title;
		this.push_content = push_content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

	public String getWeekly_push_week() {
		return weekly_push_week;
	}

	public void setWeekly_push_week(String weekly_push_week) {
		this.weekly_push_week = weekly_push_week;
	}

	public String getPush_title() {
		return push_title;
	}

	public void setPush_title(String push_title) {
		this.push_title = push_title;
	}

	public String getPush_content() {
		return push_content;
	}

	public void setPush_content(String push_content) {
		this.push_content = push_content;
	}

	@Override
	public ContentValues serializeObject() {
		// Yields _id, week, both weekpush columns, and date and modified as epoch milliseconds,
		// with -1 where a date does not parse.
		return serializeObjectHelper();
	}
	
	@Override
	protected HashMap<String, String> getMapping() {
		HashMap<String, String> weektag = new HashMap<String, String>();
		// push_title and push_content go to weekpush_title and weekpush_content, weekly_push_week
		// goes to week, and id goes to _id.
		HashMap<String,String> ans = new HashMap<>();
		ans.put("id", "_id");
		ans.put("date", "date");
		ans.put("modified", "modified");
		ans.put("weekly_push_week", "week");
		ans.put("push_title", "weekpush_title");		
		ans.put("push_content","weekpush_content");
		return ans;
	}

	@Override
	public void processData() {
		//Weekly push requires no processing
	}
}
