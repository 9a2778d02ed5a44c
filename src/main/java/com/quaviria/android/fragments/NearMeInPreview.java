/*
 * Shows the near-me entry point on the home screen. On tablets it lists place categories loaded
 * through getCategoryList, with a progress bar until they arrive. On phones it shows a single
 * link. Tapping either one opens the full near-me screen, and a tapped category is first posted as
 * a sticky ShowPlaceKeywordEvent that the opened screen picks up.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.PlaceCategoryListAdapter;
import com.quaviria.android.events.ShowPlaceKeywordEvent;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NearMeInPreview extends NearMeBaseFragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private PlaceCategoryListAdapter mListAdapter;
	/**
	 * Set once categories succeed or fail, so a view created after that answer does not show the
	 * progress bar.
	 */
	private boolean mCategoriesReturned;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only tablets show the category list, so only they create the adapter and request
		// categories.
		if (WeeksApp.isTablet()) {
			mListAdapter = new PlaceCategoryListAdapter(getActivity().getBaseContext(), new ArrayList<>());
			mCategoriesReturned = false;
			getCategoryList();
		}
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_nearme", "navigate", "nearrme", true);
		Track.trackMixPanelEvent(getActivity().getBaseContext(),  "home_nearme-navigate", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_near_me_preview, container, false);

		if (WeeksApp.isTablet()) {
			initCategoryList(view);
		} else {
			view.findViewById(R.id.near_me_preview_link).setOnClickListener(this);	
		}
		return view;
	}

	private void initCategoryList(View view) {
		// Categories can arrive before the view exists; in that case the progress bar is never
		// shown.
		if (!mCategoriesReturned) {
			mProgressBar = (ProgressBar) view.findViewById(R.id.near_me_preview_progress_bar);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		ListView list = (ListView) view.findViewById(R.id.near_me_preview_category_list);
		list.setAdapter(mListAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onCategoriesUpdated() {
		mCategoriesReturned = true;
		// The adapter is null on phones, where no list exists.
		if (mListAdapter != null) {
			mListAdapter.setCategoryList(getAllCategories());
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCategoriesNotFound() {
		// A failed load still counts as an answer so the progress bar goes away; the list stays
		// empty.
		mCategoriesReturned = true;
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void handleNetworkSuccessEventList(List<LocationResponse> res) {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_me_preview_link:
			Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_nearme", "navigate-more", "nearme", true);
			Track.trackMixPanelEvent(getActivity().getBaseContext(),  "home_nearme-navigate-more", null);
			WeeksApp context = ((WeeksApp) WeeksApp.getContext());
			openInContent("near-me", "preview", false);
			break;

		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyword = mListAdapter.getKeyword(position);
		// Sticky so the near-me screen can read the keyword in onCreate, which also removes it.
		EventBus.getDefault().postSticky(new ShowPlaceKeywordEvent(keyword));
		openInContent("near-me", "preview", false);
	}
}
