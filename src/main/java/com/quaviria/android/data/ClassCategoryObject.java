package com.quaviria.android.data;

import com.quaviria.android.R;
import com.quaviria.android.interfaces.IClassListItem;

/**
 * <strong>ClassCategoryObject</strong> is a separator object
 * that we place between sections of classes on the class list
 * screen: future classes, present classes, and archived classes. 
 */
public class ClassCategoryObject implements IClassListItem {
	/**
	 * This enum describes which category of classes this is.
	 */
	public static enum ClassCategoryTypeEnum {
		/**
		 * Each constant holds the string resource ID for its section title, returned by getVal.
		 */
		UPCOMING(R.string.classes_category_future),
		LIVE(R.string.classes_category_present),
		ARCHIVE(R.string.classes_category_past);
		
	  int resource;
	  ClassCategoryTypeEnum(int resource) {
	  	this.resource = resource;
	  }
	  public int getVal(){ return resource; }
	};
	
	/** The type of this category object, which determines its title. */
	private ClassCategoryTypeEnum mType;
	
	/**
	 * Instantiates a category object.
	 * 
	 * @param category The category of this class.
	 */
	public ClassCategoryObject(ClassCategoryTypeEnum category) {
		mType = category;
	}
	
	/**
	 * Read through the current type, so a later setTitle changes the resource returned here.
	 */
	public int getTitleResource() {
		return mType.getVal();
	}
	
	public void setTitle(ClassCategoryTypeEnum title) {
		mType = title;
	}

	/**
	 * Returns the object type. For the category object, this type will
	 * always be the <strong>CATEGORY</strong> type.
	 *  
	 * @return The object type.
	 */
	@Override
	public ClassListItemType getType() {
		return ClassListItemType.CATEGORY;
	}
}
