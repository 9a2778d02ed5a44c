/*
 * Feeds a mixed list of IClassListItem entries, category headers and class items, to an
 * ArrayAdapter and hands every row's view building to a ClassViewAdapter created in the
 * constructor. The mode and class-layout setters pass straight through to that delegate.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.interfaces.IClassListItem;

import java.util.ArrayList;

public class ClassListAdapter extends ArrayAdapter<IClassListItem>{

	private ArrayList<IClassListItem> mItemList;
	private ClassViewAdapter mViewAdapter;
	
	

	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size(): 0;
	}
	
	/**
	 * Counts entries whose type is not CATEGORY; for example, one header plus three classes gives
	 * 3.
	 */
	public int getClassObjectCount(){
		int ans = 0;
		for (int i = 0; i < mItemList.size(); i++) {
			if(mItemList.get(i).getType() != IClassListItem.ClassListItemType.CATEGORY){
				ans++;
			}
		}
		return ans;
	}
	
	@Override
	public IClassListItem getItem(int position) {
		return mItemList.get(position);				
	}

	@Override
	public long getItemId(int position) {		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IClassListItem item = getItem(position);
		
		// convertView is not passed on; the delegate builds each row from the context, the item
		// and the parent.
		return mViewAdapter.getView(getContext(), item, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position reports disabled, so the list does not treat rows as selectable or
		// clickable.
		return false;
	}
	
	
	public ClassListAdapter(Context context, int classRes, int categoryRes, 
	                        ArrayList<IClassListItem> itemList, ArrayList<String> classesIds, 
	                        IClassButtonListener listener, ClassViewAdapter.ClassListMode listMode,
	                        ClassViewAdapter.IClassBundleHandler classBundleHandler) {
		// The same list goes to the superclass and to mItemList, so both see later changes made to
		// it.
		super(context, classRes, itemList);
		mItemList = itemList;
		mViewAdapter = new ClassViewAdapter(context, 
		                                    classRes, categoryRes, 
		                                    classesIds, listener, 
		                                    listMode, classBundleHandler);
	}

	
	public void setClassListMode(ClassViewAdapter.ClassListMode listMode){
	    mViewAdapter.setClassListMode(listMode);
	}
	
	public void setClassResource(int classResource){
		mViewAdapter.setClassResource(classResource);
	}
}
