package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one chapter inside a class of the classes/ list. The chapter index, the chapter
 * count and the class name are not in the JSON: they are set when the classes are flattened into
 * chapters. Posted as a sticky event to open the chapter's info screen.
 */
public class Chapter {

	@SerializedName("id")
	@Expose
	private int id;
	/**
	 * Id of the class this chapter belongs to; purchases are recorded by this id.
	 */
	@SerializedName("parent_class")
	@Expose
	private int parentClass;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("number")
	@Expose
	private int number;
	/**
	 * HTML text.
	 */
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("video_thumbnail")
	@Expose
	private String videoThumbnail;
	@SerializedName("video_url")
	@Expose
	private String videoUrl;
	@SerializedName("video_preview_url")
	@Expose
	private String videoPreviewUrl;
	@SerializedName("related_in_app_purchase")
	@Expose
	private RelatedInAppPurchase relatedInAppPurchase;

	private transient int chapterIndex;
	private transient int chaptersCount;
	private transient String className;

	public int getId() {
		return id;
	}

	public int getParentClass() {
		return parentClass;
	}

	public String getTitle() {
		return title;
	}

	public int getNumber() {
		return number;
	}

	public String getDescription() {
		return description;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoPreviewUrl() {
		return videoPreviewUrl;
	}

	public RelatedInAppPurchase getRelatedInAppPurchase() {
		return relatedInAppPurchase;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getChaptersCount() {
		return chaptersCount;
	}

	public void setChaptersCount(int chaptersCount) {
		this.chaptersCount = chaptersCount;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
