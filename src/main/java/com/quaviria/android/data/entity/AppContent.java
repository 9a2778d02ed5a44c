/*
 * Collects the five parsed content lists and turns them into bulk-insert input.
 * getContentValuesList pairs each list with its Contract URI, and the helper runs each entity's
 * processData before its serializeObject, so normalized values such as uppercased tag names are
 * what get written.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Pair;

import com.quaviria.android.data.Contract;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds the parsed content lists and converts them into a list of
 * uri and content value pairs, one pair per content table.
 * */
public class AppContent {
	List<DailyTip> daily_tips;
	List<FaqEntity> faqs;
	List<WeeklyInfo> weekly;
	List<WeeklyPush> weekly_push;
	List<VideoEntity> videotitle;
	
	public AppContent(List<DailyTip> daily_tips, List<FaqEntity> faqs,
			List<WeeklyInfo> weekly,List<VideoEntity> videotitle) {
		super();
		this.daily_tips = daily_tips;
		this.faqs = faqs;
		this.weekly = weekly;
		this.videotitle = videotitle;
	}

	public List<DailyTip> getDailyTips() {
		return daily_tips;
	}

	public void setDailyTips(List<DailyTip> daily_tips) {
		this.daily_tips = daily_tips;
	}

	public List<FaqEntity> getFaqs() {
		return faqs;
	}

	public void setFaqs(List<FaqEntity> faqs) {
		this.faqs = faqs;
	}

	public List<WeeklyInfo> getWeekly() {
		return weekly;
	}

	public void setWeekly(List<WeeklyInfo> weekly) {
		this.weekly = weekly;
	}

	public List<VideoEntity> getVideotitle() {
		return videotitle;
	}

	public void setVideotitle(List<VideoEntity> videotitle) {
		this.videotitle = videotitle;
	}

	/**
	 * Builds the pairs in a fixed order: daily tips, FAQs, weekly info, weekly push, videos. An
	 * empty list still yields its pair, with an empty value list.
	 */
	public List<Pair<Uri, List<ContentValues>>> getContentValuesList() {
		List<Pair<Uri, List<ContentValues>>> lst = new ArrayList<Pair<Uri, List<ContentValues>>>();
		lst.add(new Pair<Uri, List<ContentValues>>(Contract.DailyTips.CONTENT_URI, getContentValuesListHelper(daily_tips)));
		lst.add(new Pair<Uri, List<ContentValues>>(Contract.Faq.CONTENT_URI, getContentValuesListHelper(faqs)));
		lst.add(new Pair<Uri, List<ContentValues>>(Contract.WeekInfo.URI_ALL, getContentValuesListHelper(weekly)));
		lst.add(new Pair<Uri, List<ContentValues>>(Contract.WeekPush.URI_ALL, getContentValuesListHelper(weekly_push)));
		lst.add(new Pair<Uri, List<ContentValues>>(Contract.Video.CONTENT_URI, getContentValuesListHelper(videotitle)));
		return lst;
	}
	
	/**
	 * Every element must be a BaseEntity, otherwise the cast throws ClassCastException. The output
	 * keeps the input order, one ContentValues per entity.
	 */
	private List<ContentValues> getContentValuesListHelper(List<?> lst){
		List<ContentValues> ans = new ArrayList<ContentValues>();
		for(Object entity : lst){
			((BaseEntity) entity).processData();
			ans.add(((BaseEntity) entity).serializeObject());
		}
		return ans;
	}
}
