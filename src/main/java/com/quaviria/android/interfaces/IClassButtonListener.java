package com.quaviria.android.interfaces;

import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;

/**
 * The listener for class buttons
 */
public interface IClassButtonListener {
	/**
	 * Handle class preview button click
	 * @param classObject The classObject the user would like to preview
	 */
	void onPreviewClicked(ClassObject classObject); 
	
	/**
	 * Handle class preview button click
	 * @param chapter The Chapter the user would like to preview
	 */
	void onPreviewClickedNew(Chapter chapter); 
	
	/**
	 * Handle class more info button click
	 * @param classObject The classObject for which the user wants more info
	 */
	void onMoreInfoClicked(ClassObject classObject); 
	
	/**
	 * Handle class more info button click
	 * @param chapter The Chapter for which the user wants more info
	 */
	void onMoreInfoClickedNew(Chapter chapter); 
	
	/**
	 * Handle class forum button click
	 * @param classObject The classObject the user would like to view the forum for
	 */
	void onForumClicked(ClassObject classObject); 
	
	/**
	 * Handle class forum button click
	 * @param chapter The Chapter the user would like to view the forum for
	 */
	void onForumClickedNew(Chapter chapter); 
	
	/**
	 * Handle class watch button click
	 * @param classObject The classObject the user would like to watch
	 */
	void onWatchClicked(ClassObject classObject);
	
	/**
	 * Handle class watch button click
	 * @param chapter The Chapter the user would like to watch
	 */
	void onWatchClickedNew(Chapter chapter);
}
