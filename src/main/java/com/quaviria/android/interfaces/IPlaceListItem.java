package com.quaviria.android.interfaces;

/**
 * This interface provides an API to distinguish entries in
 * SearchResultsAdapter so we can apply special styles and listeners
 */
public interface IPlaceListItem {
	/**
	 * Each place list entry reports one of these types for styling.
	 */
	public static enum PlaceListItemType{
		CATEGORY,
		KEYWORD;
	}
	
	public PlaceListItemType getType();
}
