package com.quaviria.android.interfaces;

/**
 * This interface provides an API to distinguish entries in
 * ClassListAdapter so we can apply special styles and listeners
 */
public interface IClassListItem {
	public enum ClassListItemType{
		/**
		 * The numbers are fixed per constant and returned by getInt, independent of declaration
		 * order.
		 */
		CATEGORY(0),
		CLASS_FUTURE(1),
		CLASS_NOW(2),
		CLASS_PAST(3);
		
		int mNum;
		
		private ClassListItemType(int num){
			mNum = num;
		}
		
		public int getInt(){
			return mNum;
		}
	}
	
	public ClassListItemType getType();
}
