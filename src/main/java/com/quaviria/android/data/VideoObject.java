package com.quaviria.android.data;

import com.quaviria.android.WeeksApp;

public class VideoObject implements Comparable<VideoObject> {

	/**
	 * Patterns for String.format, e.g. FILE_40WEEK with 12 gives "video_thumbs/week_12.png".
	 */
	public static final String FILE_40WEEK = "video_thumbs/week_%s.png";
	public static final String FILE_TRIMESTER = "video_trimester/%s_trimester.jpg";
	public static final String FILE_3D = "video_3d/member_week_%s.png";


    private long mId;
	private int mWeek;
	private String mTitle;
	private WeeksApp.VideoChannelEnum mChannel;
	private String mSubChannel;
    private String mVloggerThumbnail;

	/**
	 * This constructor leaves the thumbnail null, so getVloggerThumbnaill can return null.
	 */
	public VideoObject(long id, int week, String title, String channel, String subChannel) {
		mId = id;
		mWeek = week;
		mTitle = title;
		mChannel = WeeksApp.VideoChannelEnum.valueOfString(channel);
		mSubChannel = subChannel;
        mVloggerThumbnail = null;
	}

	public VideoObject(long id, int week, String title, String channel, String subChannel, String vloggerThumbnail) {
		mId = id;
		mWeek = week;
		mTitle = title;
		mChannel = WeeksApp.VideoChannelEnum.valueOfString(channel);
		mSubChannel = subChannel;
		mVloggerThumbnail = vloggerThumbnail;
	}
		
	/**
	 * Orders by week ascending only, so two videos of the same week compare equal and a stable
	 * sort keeps their input order. The subtraction assumes the difference of two weeks fits in an
	 * int.
	 */
	@Override
	public int compareTo(VideoObject other) {
		return mWeek - other.mWeek;
	}

	/**
	 * @return the mId
	 */
	public long getId() {
		return mId;
	}

	/**
	 * @param mId the mId to set
	 */
	public void setId(long mId) {
		this.mId = mId;
	}

	/**
	 * @return the mWeek
	 */
	public int  getWeek() {
		return mWeek;
	}

	/**
	 * @param mWeek the mWeek to set
	 */
	public void setWeek(int  mWeek) {
		this.mWeek = mWeek;
	}

	/**
	 * @return the mTitle
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param mTitle the mTitle to set
	 */
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * @return the mChannel
	 */
	public WeeksApp.VideoChannelEnum getChannel() {
		return mChannel;
	}

	/**
	 * @param mChannel the mChannel to set
	 */
	public void setChannel(WeeksApp.VideoChannelEnum mChannel) {
		this.mChannel = mChannel;
	}

	/**
	 * @return the mSubChannel
	 */
	public String getSubChannel() {
		// Upper-cases on every read and leaves the stored value's case unchanged. A null sub
		// channel makes this throw NullPointerException.
		return mSubChannel.toUpperCase();
	}

	/**
	 * @param mSubChannel the mSubChannel to set
	 */
	public void setSubChannel(String mSubChannel) {
		this.mSubChannel = mSubChannel;
	}

    public String getVloggerThumbnaill() {
        return mVloggerThumbnail;
    }

    public void setVloggerThumbnaill(String vloggerThumbnail) {
        this.mVloggerThumbnail = vloggerThumbnail;
    }


}
