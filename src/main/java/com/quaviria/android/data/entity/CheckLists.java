/*
 * Plain holder for a titled checklist and its items, each item with its own checked flag; the item
 * list starts empty and mSelected starts false.
 */
package com.quaviria.android.data.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckLists {

	public List<items> items;
	public String title;
	public String id;
	public String icon;
	public boolean mSelected = false;

	public CheckLists() {
		items = new ArrayList<CheckLists.items>();
	}

	public class items {
		public String title;
		public String id;
		public boolean chaked = false;
	}
}
