package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one video record. The numbers are Integer, so a key missing from the JSON makes
 * the getter return null, and unboxing that into an int throws NullPointerException.
 */
public class VideoObjectNew {
	@SerializedName("brand")
	@Expose
	private Integer brand;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("video_channel")
	@Expose
	private List<VideoChannel> videoChannel = null;
	@SerializedName("video_high_res")
	@Expose
	private String videoHighRes;
	@SerializedName("video_low_res")
	@Expose
	private String videoLowRes;
	/**
	 * Top-level sub channel name, kept apart from the one inside each VideoChannel entry.
	 */
	@SerializedName("video_sub_channel_name")
	@Expose
	private String videoSubChannelName;
	/**
	 * Declared as List<Object>, so Gson fills it with its generic types: JSON numbers arrive as
	 * Double and JSON objects as maps.
	 */
	@SerializedName("video_tags")
	@Expose
	private List<Object> videoTags = null;
	@SerializedName("video_title")
	@Expose
	private String videoTitle;
	@SerializedName("video_title_week")
	@Expose
	private Integer videoTitleWeek;
	@SerializedName("thumbnail_url")
	@Expose
	private String thumbnailUrl;

	/**
	 * These fields are static, so Gson neither reads nor writes them. They are fixed image URLs
	 * and not part of a record.
	 */
	public static final String aliImage = "http://media.example/uploads/vlogger-b-photo.jpg";
	public static final String paulaImage = "http://media.example/uploads/vlogger-d-pic-.jpg";
	public static final String hannahImage = "http://media.example/uploads/vlogger-c.jpg";
	public static final String alexImage = "http://media.example/uploads/vlogger-a.jpg";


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
	 *     The videoChannel
	 */
	public List<VideoChannel> getVideoChannel() {
		return videoChannel;
	}

	/**
	 * 
	 * @param videoChannel
	 *     The video_channel
	 */
	public void setVideoChannel(List<VideoChannel> videoChannel) {
		this.videoChannel = videoChannel;
	}

	/**
	 * 
	 * @return
	 *     The videoHighRes
	 */
	public String getVideoHighRes() {
		return videoHighRes;
	}

	/**
	 * 
	 * @param videoHighRes
	 *     The video_high_res
	 */
	public void setVideoHighRes(String videoHighRes) {
		this.videoHighRes = videoHighRes;
	}

	/**
	 * 
	 * @return
	 *     The videoLowRes
	 */
	public String getVideoLowRes() {
		return videoLowRes;
	}

	/**
	 * 
	 * @param videoLowRes
	 *     The video_low_res
	 */
	public void setVideoLowRes(String videoLowRes) {
		this.videoLowRes = videoLowRes;
	}

	/**
	 * 
	 * @return
	 *     The videoSubChannelName
	 */
	public String getVideoSubChannelName() {
		return videoSubChannelName;
	}

	/**
	 * 
	 * @param videoSubChannelName
	 *     The video_sub_channel_name
	 */
	public void setVideoSubChannelName(String videoSubChannelName) {
		this.videoSubChannelName = videoSubChannelName;
	}

	/**
	 * 
	 * @return
	 *     The videoTags
	 */
	public List<Object> getVideoTags() {
		return videoTags;
	}

	/**
	 * 
	 * @param videoTags
	 *     The video_tags
	 */
	public void setVideoTags(List<Object> videoTags) {
		this.videoTags = videoTags;
	}

	/**
	 * 
	 * @return
	 *     The videoTitle
	 */
	public String getVideoTitle() {
		return videoTitle;
	}

	/**
	 * 
	 * @param videoTitle
	 *     The video_title
	 */
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	/**
	 * 
	 * @return
	 *     The videoTitleWeek
	 */
	public Integer getVideoTitleWeek() {
		return videoTitleWeek;
	}

	/**
	 * 
	 * @param videoTitleWeek
	 *     The video_title_week
	 */
	public void setVideoTitleWeek(Integer videoTitleWeek) {
		this.videoTitleWeek = videoTitleWeek;
	}

	/**
	 *
	 * @return
	 * The Thumbnail Url
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 *
	 * @param thumbnailUrl
	 * Set the Thumbnail Url
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}


}
