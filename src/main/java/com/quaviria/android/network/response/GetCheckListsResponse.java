package com.quaviria.android.network.response;

import com.quaviria.android.data.entity.CheckLists;

import java.util.List;

/**
 * The checklists reply: a status code, a message and the lists in server order.
 */
public class GetCheckListsResponse {

	private int mCode;
	private String mMessage;
	private List<CheckLists> mCheckListItems;

	public GetCheckListsResponse(int code, String message, List<CheckLists> checkListItems) {
		mCode = code;
		mMessage = message;
		mCheckListItems = checkListItems;
	}

	public List<CheckLists> getmCheckListItems() {
		return mCheckListItems;
	}
}
