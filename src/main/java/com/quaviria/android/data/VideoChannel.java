/*
 * Plain model for one channel and sub-channel name pair, whose fields Gson fills from the JSON
 * keys named in SerializedName.
 */
package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoChannel {
	/**
	 * Expose keeps the field in Gson parsing even when Gson is set to skip fields without it; a
	 * key absent from the JSON leaves the field null.
	 */
	@SerializedName("video_channel_name")
	@Expose
	private String videoChannelName;
	@SerializedName("video_sub_channel_name")
	@Expose
	private String videoSubChannelName;

	/**
	 * 
	 * @return
	 *     The videoChannelName
	 */
	public String getVideoChannelName() {
		return videoChannelName;
	}

	/**
	 * 
	 * @param videoChannelName
	 *     The video_channel_name
	 */
	public void setVideoChannelName(String videoChannelName) {
		this.videoChannelName = videoChannelName;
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
}
