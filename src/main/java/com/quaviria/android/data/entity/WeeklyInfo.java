/*
 * Weekly information entity with a title, content, excerpt and image, plus two nested lists:
 * categories and authors. processData uppercases only category names; author names are stored as
 * given. Serialization goes through the base reflection helper, which reads each WeekCategory and
 * WeekAuthor field by name and maps it with this class's getMapping, so both nested names end up
 * as columns of the entity's own row.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WeeklyInfo extends BaseEntity {
	int id;
	String weekly_info_week;
	String weekly_title;
	String weekly_content;
	String weekly_excerpt;
	/**
	 * Serialized element by element through the List branch of the base serializer; each element's
	 * name goes to weekinfo_category_name.
	 */
	ArrayList<WeekCategory> weekly_category;
	/**
	 * A list of WeekAuthor entries, not a single name; each entry's myweek_author_name is written
	 * to weekinfo_author_name.
	 */
	ArrayList<WeekAuthor> author_name;
	String weekly_image;
	
	public WeeklyInfo(int id, String date, String modify, String weekly_info_week, String weekly_title, String weekly_content, String weekly_excerpt, ArrayList<WeekCategory> weekly_category,ArrayList<WeekAuthor> author_name, String weekly_image) {
		super(date,modify);		
		this.id = id;
		this.weekly_info_week = weekly_info_week;
		this.weekly_title = weekly_title;
		this.weekly_content = weekly_content;
		this.weekly_excerpt = weekly_excerpt;
		this.weekly_category = weekly_category;
		this.author_name = author_name;
		this.weekly_image = weekly_image;		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getWeeklyInfoWeek() {
		return weekly_info_week;
	}

	public void setWeeklyInfoWeek(String weekly_info_week) {
		this.weekly_info_week = weekly_info_week;
	}

	public String getWeeklyTitle() {
		return weekly_title;
	}

	public void setWeeklyTitle(String weekly_title) {
		this.weekly_title = weekly_title;
	}

	public String getWeeklyContent() {
		return weekly_content;
	}

	public void setWeeklyContent(String weekly_content) {
		this.weekly_content = weekly_content;
	}
	public String getWeeklyExcerpt() {
		return weekly_excerpt;
	}

	public void setWeeklyExcerpt(String weekly_excerpt) {
		this.weekly_excerpt = weekly_excerpt;
	}
	public ArrayList<WeekAuthor> getAuthorName() {
		return author_name;
	}

	public void setAuthorName(ArrayList<WeekAuthor> author_name) {
		this.author_name = author_name;
	}

	public ArrayList<WeekCategory> getWeeklyCategory() {
		return weekly_category;
	}

	public void setWeeklyCategory(ArrayList<WeekCategory> weekly_category) {
		this.weekly_category = weekly_category;
	}
	
		
	public String getWeeklyImage() {
		return weekly_image;
	}

	public void setWeeklyImage(String weekly_image) {
		this.weekly_image = weekly_image;
	}
	/**
	 * Inner class for one category; its field name must match the myweek_category_name key in
	 * getMapping for the value to reach its column.
	 */
	public class WeekCategory{
		String myweek_category_name;
		public WeekCategory(String myweek_category_name) {
			super();
			this.myweek_category_name = myweek_category_name;
		}
		public String getMyweek_category_name() {
			return myweek_category_name;
		}
		public void setMyweek_category_name(String myweek_category_name) {
			this.myweek_category_name = myweek_category_name;
		}
		
	}
	
	/**
	 * Inner class for one author; like WeekCategory, its field name is the key looked up in
	 * getMapping.
	 */
	public class WeekAuthor{
		String myweek_author_name;
		public WeekAuthor(String myweek_author_name) {
			super();
			this.myweek_author_name = myweek_author_name;
		}
		public String getMyweek_author_name() {
			return myweek_author_name;
		}
		public void setMyweek_author_name(String myweek_author_name) {
			this.myweek_author_name = myweek_author_name;
		}
	}
	
	@Override
	public ContentValues serializeObject() {
		return serializeObjectHelper();
	}

	@Override
	protected HashMap<String, String> getMapping() {
		HashMap<String, String> weektag = new HashMap<String, String>();
		HashMap<String,String> ans = new HashMap<>();
		ans.put("id", "_id");
		ans.put("date", "date");
		ans.put("modified", "modified");
		ans.put("weekly_info_week", "week");
		ans.put("weekly_title", "weekinfo_title");		
		ans.put("weekly_content","weekinfo_content");
		ans.put("weekly_excerpt","weekinfo_excerpt");
		// Nested keys sit in the same map as top-level ones; with several authors or categories,
		// the column keeps the value of the last element serialized.
		ans.put("myweek_author_name","weekinfo_author_name");
		ans.put("weekly_image","weekly_image");
		ans.put("myweek_category_name","weekinfo_category_name");
		return ans;
	}
	
	@Override
	public void processData() {
		// Only categories are normalized, and a null list is skipped. A null or empty name is left
		// as is, so "nutrition" becomes "NUTRITION" but an empty string stays empty.
		if(weekly_category!= null){
			for(WeekCategory category : weekly_category){
				category.myweek_category_name = TextUtils.isEmpty(category.myweek_category_name) ? category.myweek_category_name : category.myweek_category_name.toUpperCase();
			}
		}
	}
}
