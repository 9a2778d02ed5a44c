package com.quaviria.android.network.response;

import com.quaviria.android.data.WeekInfoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of an articles/ reply, in the order the server sent them. A reply that parsed to
 * nothing gives an empty list.
 */
public class GetArticlesResponse {

	private List<WeekInfoObject> mArticles;

	public GetArticlesResponse(List<WeekInfoObject> articles) {
		mArticles = (articles != null) ? articles : new ArrayList<WeekInfoObject>();
	}

	public List<WeekInfoObject> getArticles() {
		return mArticles;
	}
}
