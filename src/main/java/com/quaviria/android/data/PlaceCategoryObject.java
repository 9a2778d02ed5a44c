/*
 * One place category, holding an id, an icon, a name and its keywords, that reports CATEGORY from
 * getType. This lets code holding an IPlaceListItem tell it apart from a keyword. JsonHandler
 * builds a list of these from the place categories response.
 */
package com.quaviria.android.data;

import com.quaviria.android.interfaces.IPlaceListItem;

import java.util.List;

public class PlaceCategoryObject implements IPlaceListItem{

	/**
	 * With no Gson annotations, these field names are the JSON keys Gson reads and writes.
	 */
	int id;
	String icon;
	String name;
	List<PlaceKeywordObject> keywords;
	
	public PlaceCategoryObject(final int id, final String icon, final String name, final List<PlaceKeywordObject> keywords) {
		super();
		this.id = id;
		this.icon = icon;
		this.name = name;
		// The list is stored as given, without a copy, so later changes made by the caller show
		// through getKeywords.
		this.keywords = keywords;
	}

	public int getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public List<PlaceKeywordObject> getKeywords() {
		return keywords;
	}

	@Override
	public PlaceListItemType getType() {
		return PlaceListItemType.CATEGORY;
	}
	
}
