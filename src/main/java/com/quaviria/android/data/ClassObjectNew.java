package com.quaviria.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one class of the classes/ list, with its chapters.
 */
public class ClassObjectNew {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("chapters")
	@Expose
	private List<Chapter> chapters = null;

	public String getName() {
		return name;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	/**
	 * The index of the class's first chapter, 0 when it has none.
	 */
	public int getChapterIndex() {
		return (chapters == null || chapters.isEmpty()) ? 0 : chapters.get(0).getChapterIndex();
	}
}
