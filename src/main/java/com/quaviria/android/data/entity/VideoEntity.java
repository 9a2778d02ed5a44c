/*
 * Video entity carrying a title, a week, low and high resolution URLs, and a list of channel
 * entries. processData uppercases each channel and sub-channel name. The base reflection
 * serializer then writes the scalar fields and each channel's two names into the same row through
 * this class's mapping, so channel names land in video_channel and video_sub_channel.
 */
package com.quaviria.android.data.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class VideoEntity extends BaseEntity{
	int id;
	String video_title_week;
	String video_title;
	String video_low_res;
	String video_high_res;
	List<VideoChannel> video_channel;
	
	public VideoEntity(int id,String date,String modify, String video_title_week, String video_title, String video_low_res, String video_high_res, List<VideoChannel> video_channel) {
		super(date,modify);
		this.id = id;
		this.video_title_week = video_title_week;
		this.video_title = video_title;
		this.video_low_res = video_low_res;
		this.video_high_res = video_high_res;
		this.video_channel = video_channel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoTitleWeek() {
		return video_title_week;
	}

	public void setVideoTitleWeek(String video_title_week) {
		this.video_title_week = video_title_week;
	}

	public String getVideoTitle() {
		return video_title;
	}

	public void setVideoTitle(String video_title) {
		this.video_title = video_title;
	}

	public String getVideoLowRes() {
		return video_low_res;
	}

	public void setVideoLowRes(String video_low_res) {
		this.video_low_res = video_low_res;
	}

	public String getVideoHighRes() {
		return video_high_res;
	}

	public void setVideoHighRes(String video_high_res) {
		this.video_high_res = video_high_res;
	}

	public List<VideoChannel> getVideoChannel() {
		return video_channel;
	}

	public void setVideo_channel(List<VideoChannel> video_channel) {
		this.video_channel = video_channel;
	}

	/**
	 * Inner class holding a channel name and its sub-channel name; both fields are read by name
	 * when the entity is serialized.
	 */
	public class VideoChannel{
		String video_channel_name;
		String video_sub_channel_name;
		public VideoChannel(String video_channel_name, String video_sub_channel_name) {
			super();
			this.video_channel_name = video_channel_name;
			this.video_sub_channel_name = video_sub_channel_name;
		}
		public String getVideo_channel_name() {
			return video_channel_name;
		}
		public void setVideo_channel_name(String video_channel_name) {
			this.video_channel_name = video_channel_name;
		}
		public String getVideo_sub_channel_name() {
			return video_sub_channel_name;
		}
		public void setVideo_sub_channel_name(String video_sub_channel_name) {
			this.video_sub_channel_name = video_sub_channel_name;
		}
	}

	@Override
	public ContentValues serializeObject() {
		return serializeObjectHelper();
	}

	@Override
	protected HashMap<String, String> getMapping() {
		HashMap<String, String> videotag = new HashMap<String, String>();
		HashMap<String, String> ans = new HashMap<>();
		// Maps field names to columns, including the nested VideoChannel field names, since
		// serialize looks nested fields up here.
		ans.put("id", "_id");
		ans.put("date", "date");
		ans.put("modified", "modified");
		ans.put("video_title_week", "week");
		ans.put("video_title", "video_title");
		ans.put("video_low_res", "video_lowres_url");
		ans.put("video_high_res", "video_highres_url");
		ans.put("video_tag_name", "video_tags");
		// With several channels, each put replaces the previous one, so these columns hold the
		// last channel's names.
		ans.put("video_channel_name", "video_channel");
		ans.put("video_sub_channel_name", "video_sub_channel");
		return ans;
	}
	

	@Override
	public void processData() {
		// A null channel list is skipped, and a null or empty name stays as it is. Any other name
		// is uppercased in the default locale; for example, "yoga" becomes "YOGA".
		if(video_channel!= null){
			for(VideoChannel vc:video_channel){
				vc.video_channel_name = TextUtils.isEmpty(vc.video_channel_name) ? vc.video_channel_name : vc.video_channel_name.toUpperCase();
				vc.video_sub_channel_name = TextUtils.isEmpty(vc.video_sub_channel_name) ? vc.video_sub_channel_name : vc.video_sub_channel_name.toUpperCase();
			}
		}
	}
}
