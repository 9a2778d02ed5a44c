/*
 * One keyword inside a place category. Its accessors are read-only, and it reports KEYWORD from
 * getType. With no constructor or setters, its fields come from Gson by field name (for example
 * first_keyword_shown), and any key missing from the JSON leaves the default 0, null or false.
 */
package com.quaviria.android.data;

import com.quaviria.android.interfaces.IPlaceListItem;

public class PlaceKeywordObject implements IPlaceListItem {

	int id;
	int category;
	String icon;
	String keyword;
	boolean first_keyword_shown;
	
	public int getId() {
		return id;
	}
	public int getCategory() {
		return category;
	}
	public boolean isFirstKeywordShown() {
		return first_keyword_shown;
	}
	public String getIcon() {
		return icon;
	}
	public String getKeyword() {
		return keyword;
	}
	@Override
	public PlaceListItemType getType() {
		return PlaceListItemType.KEYWORD;
	}
	
	

}
