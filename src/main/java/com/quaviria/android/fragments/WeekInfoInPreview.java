/*
 * Gives a home-screen preview of the week's information in one of two layouts, chosen by
 * WeeksApp.isTablet(). On tablets it lists the week's articles, and a tap opens the full screen
 * with that article through a sticky ShowWeekinfoArticleEvent. On phones it shows the plain text
 * of the week's WEEKLY_GUIDE entry and a button that opens the full screen. onCreate starts the
 * inherited article load, onCreateView wires the views, and onResume and week changes refill them.
 * The progress bar stays until content arrives or a GetArticles error occurs.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ArticleListAdapter;
import com.quaviria.android.data.WeekInfoObject;
import com.quaviria.android.events.ShowWeekinfoArticleEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WeekInfoInPreview extends WeekInfoBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created only on tablets and null on phones, where the paths that use it are never taken
	 * because they sit behind the same isTablet check.
	 */
	private ArticleListAdapter mArticleAdapter;
	private ViewHolder mHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_myweek", "navigate", "myweek", true);
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_myweek-navigate", null);
		if (WeeksApp.isTablet()) {
			mArticleAdapter = new ArticleListAdapter(getActivity().getBaseContext());
		}
		getArticleList();
	}

	/******************************* VIEW HANDLING **************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_weekinfo_preview, container, false);

		initView(rootView);

		// Shown in both layouts; each branch of updateView hides it only once it has content.
		mHolder.mProgressBar.setVisibility(View.VISIBLE);

		if (WeeksApp.isTablet()) {
			mHolder.mArticleListView.setAdapter(mArticleAdapter);
			mHolder.mArticleListView.setOnItemClickListener(this);
		} else {
			mHolder.mMoreInfoButton.setOnClickListener(this);
		}

		return rootView;
	}

	private void initView(View rootView) {
		mHolder = new ViewHolder();

		mHolder.mProgressBar = (ProgressBar) rootView.findViewById(R.id.weekinfo_preview_progress);

		// Only the views of the current layout are looked up, and the other holder fields stay
		// null.
		if (WeeksApp.isTablet()) {
			mHolder.mArticleListView = (ListView) rootView.findViewById(R.id.weekinfo_preview_list_view);
		} else {
			mHolder.mTextAnswer = (TextView) rootView.findViewById(R.id.weekinfo_preview_content);
			mHolder.mMoreInfoButton = rootView.findViewById(R.id.weekinfo_preview_more_btn);
		}

	}

	@Override
	protected void handleNetworkSuccessEvent(onNetworkSuccessResponseEvent event) {

	}

	@Override
	protected void handleNetworkErrorEvent(onNetworkErrorEvent event) {
		if (event.getApiType() == ServerCommunication.ApiTypes.GetArticles) {
			if (mHolder != null) {
				mHolder.mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views are filled on every resume rather than in onCreateView, so the preview is
		// refreshed each time the screen comes back.
		updateView();
	}

	/******************************* VIEW CALLBACKS **************************************/
	@Override
	protected void onWeekChanged(int newWeek) {
		// Unlike the full-screen list, there is no selection or child fragment to reset here.
		updateView(newWeek);
	}

	@Override
	protected void updateView() {
		int currentWeek = (int) Utils.getWeekNumber(getActivity().getBaseContext());
		updateView(currentWeek);
	}

	protected void updateView(int currentWeek) {
		if (WeeksApp.isTablet()) {
			ArrayList<WeekInfoObject> articles = getWeekinfoObjects(currentWeek);
			// An empty list is still set, which clears the previous week's articles.
			mArticleAdapter.setArticleList(articles);
			if (articles.size() > 0) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mHolder != null) {
							mHolder.mProgressBar.setVisibility(View.GONE);
						}

					}
				});
			}

		} else {

			// With no guide for the week the text stays empty, which clears the view and keeps the
			// progress bar up.
			WeekInfoObject weekinfo = getWeekinfoObject(currentWeek, WeekInfoObject.WeekInfoCategoryEnum.WEEKLY_GUIDE);

			String textToDisplay = "";
			if (weekinfo != null) {
				String content = weekinfo.getContent().trim();
				// The markup becomes plain text and each newline becomes a space, so paragraph
				// breaks show as spaces in the preview.
				textToDisplay = Html.fromHtml(content).toString().replace('\n', ' ');
			}

			// The anonymous Runnable can only capture a final local, so the result is copied into
			// one.
			final String text = textToDisplay;
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mHolder != null) {
						mHolder.mTextAnswer.setText(text);
						// An empty text leaves the progress bar visible unless a GetArticles error
						// hides it.
						if (!TextUtils.isEmpty(text)) {
							mHolder.mProgressBar.setVisibility(View.GONE);
						}
					}

				}
			});
		}
	}

	/******************************* CALLBACKS **************************************/

	@Override
	public void onClick(View v) {

		// Only the phone layout's more button gets this listener; any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.weekinfo_preview_more_btn:
			Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_myweek", "navigate-more", "myweek",
					true);
			Track.logAppboyEvent(getActivity().getBaseContext(), "home-myweek-more");
			// The phone path opens the full screen with no article chosen.
			openInContent("myweek", "preview", false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_myweek", "navigate-more", "myweek", true);
		Track.logAppboyEvent(getActivity().getBaseContext(), "home-myweek-more");
		WeekInfoObject weekinfo = mArticleAdapter.getItem(position);
		// Posted sticky before openInContent so the event is still there when the next screen is
		// created; WeekInfoInContent reads and removes such an event in onCreateView.
		EventBus.getDefault().postSticky(new ShowWeekinfoArticleEvent(weekinfo));
		openInContent("myweek", "preview", false);
	}

	/**
	 * Holds the views of both layouts; only the fields for the current layout are ever set.
	 */
	private class ViewHolder {

		private ProgressBar mProgressBar;

		private TextView mTextAnswer;
		private View mMoreInfoButton;

		private ListView mArticleListView;

	}

}
