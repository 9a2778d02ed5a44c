/*
 * Shows the stored articles for one week as a full-screen list and opens the article the user
 * picks. onCreate logs the screen entry, builds the adapter and starts the inherited article load.
 * onCreateView then binds the list, shows the progress bar and fills the adapter for the current
 * week. An article can be chosen by a tap or by a sticky ShowWeekinfoArticleEvent left by another
 * screen. On tablets it is shown in a child fragment beside the list; on phones the event is
 * posted sticky again and the article screen is opened. A week change resets the selection,
 * refills the list and removes any child article fragment.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ArticleListAdapter;
import com.quaviria.android.data.WeekInfoObject;
import com.quaviria.android.dialogs.NewWeekDialog;
import com.quaviria.android.events.ShowWeekinfoArticleEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class WeekInfoInContent extends WeekInfoBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Tag for the child article fragment in the child fragment manager, so that showArticle can
	 * reuse it and removeDetailsFragment can find it.
	 */
	private final static String TAG_WEEKINFO_ARTICLE = "article_in_weekinfo";

	private ArticleListAdapter mArticleAdapter;
	/**
	 * Stays null until onCreateView runs, which is why the UI-thread callbacks and the network
	 * error handler check it first.
	 */
	private ViewHolder mHolder;

	/******************************* LIFECYCLE **************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.trackScreen(getActivity().getBaseContext(), "myweek");
		Track.logAppboyEvent(getActivity().getBaseContext(), "myweek");
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "myweek", "enter");
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("myweek"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);
		// The adapter is built before any view exists, so that onCreateView can attach it and
		// updateView can fill it.
		mArticleAdapter = new ArticleListAdapter(getActivity().getBaseContext());
		// The load starts before the view exists; the progress bar shown in onCreateView stays
		// until updateView finds articles or a GetArticles network error arrives.
		getArticleList();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the "enter" events logged in onCreate.
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "myweek", "exit");
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("myweek"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "exit-screen", props);

	}
	
	/******************************* VIEW HANDLING **************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_weekinfo_content, container, false);

		initView(view);

		mHolder.mArticleListView.setAdapter(mArticleAdapter);
		mHolder.mArticleListView.setOnItemClickListener(this);
		
		// Stays visible when the week has no articles, unless a GetArticles error hides it.
		mHolder.mProgressBar.setVisibility(View.VISIBLE);
		
		updateView();

		// Another screen can post this sticky event before it opens this one. The event is removed
		// before the article is shown, so a later view recreation does not open the same article
		// again.
		ShowWeekinfoArticleEvent event = EventBus.getDefault().getStickyEvent(
				ShowWeekinfoArticleEvent.class);
		if (event != null) {
			EventBus.getDefault().removeStickyEvent(event);
			showArticle(event.getWeekInfoObject());
		}

		checkForNotification();

		return view;

	}

	private void initView(View rootView) {
		mHolder = new ViewHolder();
		mHolder.mArticleListView = (ListView) rootView.findViewById(R.id.myweek_list_view);
		mHolder.mProgressBar = (ProgressBar) rootView.findViewById(R.id.myweek_progress);
	}

	@Override
	protected void onWeekChanged(int newWeek) {
		// Resets the adapter's selected article to id 0 before the list is replaced, then drops
		// any article still shown beside the list.
		mArticleAdapter.setSelectedArticle(0L);
		updateView(newWeek);
		removeDetailsFragment();

	}

	@Override
	protected void updateView() {
		// The week number from Utils.getWeekNumber is narrowed to int before the list is refilled.
		int currentWeek = (int) Utils.getWeekNumber(getActivity().getBaseContext());
		updateView(currentWeek);
	}

	protected void updateView(int currentWeek) {

		// The list is set on the adapter even when it is empty, so the previous week's articles do
		// not stay. The progress bar is hidden only for a non-empty list, and runOnUiThread makes
		// that view change run on the main thread whatever thread calls this.
		ArrayList<WeekInfoObject> articles = getWeekinfoObjects(currentWeek);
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

	}

	/******************************* CALLBACKS **************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is used directly as the list index.
		WeekInfoObject weekinfo = mArticleAdapter.getItem(position);
		showArticle(weekinfo);
	}

	@Override
	protected void handleNetworkSuccessEvent(onNetworkSuccessResponseEvent event) {

	}

	@Override
	protected void handleNetworkErrorEvent(onNetworkErrorEvent event) {
		// Only errors from the GetArticles request hide the progress bar; errors from other API
		// types leave it as it is.
		if (event.getApiType() == ServerCommunication.ApiTypes.GetArticles) {
			if (mHolder != null) {
				mHolder.mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/******************************* ACTIONS **************************************/
	private void showArticle(WeekInfoObject weekinfo) {
		// A null article, for example from a sticky event that carries none, is ignored without
		// tracking.
		if (weekinfo != null) {

			// Example: category "Baby" and title "First Kicks" give "Baby-First Kicks", then
			// "baby-first kicks", and finally "baby-first-kicks".
			String trackParam = (weekinfo.getCategory() + "-" + weekinfo.getTitle()).toLowerCase().replace(' ', '-');
			Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myweek-feed", "select-article", trackParam);
			HashMap<String, Object> props = new HashMap<String, Object>();
			props.put("article", trackParam);
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "myweek-feed-select-article", props);

			// Tablets keep the list on screen and highlight the chosen id. A child fragment
			// already under the tag is reused instead of a second one being added.
			if (WeeksApp.isTablet()) {
				mArticleAdapter.setSelectedArticle(weekinfo.getId());

				FragmentManager fragmentManager = getChildFragmentManager();
				WeekInfoArticleInContent f = (WeekInfoArticleInContent) fragmentManager
						.findFragmentByTag(TAG_WEEKINFO_ARTICLE);
				if (f == null) {
					// The new fragment gets no arguments, so the article is handed over by posting
					// the sticky event before the fragment is added.
					EventBus.getDefault().postSticky(new ShowWeekinfoArticleEvent(weekinfo));

					WeekInfoArticleInContent newFrag = new WeekInfoArticleInContent();
					FragmentTransaction trans = fragmentManager.beginTransaction();
					trans.add(R.id.myweek_fragment_container, newFrag, TAG_WEEKINFO_ARTICLE);
					trans.commit();

				} else {
					f.setArticle(weekinfo);
				}

			} else {
				// Posted sticky so the event is still there after openInContent switches the
				// screen; onCreateView above reads and removes events of this type.
				EventBus.getDefault().postSticky(new ShowWeekinfoArticleEvent(weekinfo));
				openInContent("myweek_article", "myweek", true);
			}
		}
	}

	// removes the article fragment shown beside the list, if there is one
	private void removeDetailsFragment() {
		// The lookup and removal run on the main thread, whatever thread onWeekChanged is called
		// from.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FragmentManager fragmentManager = getChildFragmentManager();
				WeekInfoArticleInContent f = (WeekInfoArticleInContent) fragmentManager
						.findFragmentByTag(TAG_WEEKINFO_ARTICLE);
				if (f != null) {
					fragmentManager.beginTransaction().remove(f).commit();
				}
			}
		});

	}

	private class ViewHolder {

		private ListView mArticleListView;
		private ProgressBar mProgressBar;

	}

	/****************
	 * NOTIFICATION
	 ****************/
	private void checkForNotification() {
		// The notification data sits in a Bundle nested under this extra of the activity's intent;
		// a plain launch has none, and nothing is shown.
		Bundle b = getActivity().getIntent().getBundleExtra("android.intent.extra.INTENT");
		if (b != null) {
			boolean fromNotification = b.getBoolean("notification");
			if (fromNotification) {
				Track.trackScreen(getActivity().getBaseContext(), "push-weekly");
				Track.trackMixPanelEvent(getActivity().getBaseContext(), "push-weekly", null);
				// The flag is cleared in the bundle before the dialog opens, so a later check that
				// reads the same bundle does not show the dialog again.
				b.putBoolean("notification", false);
				NewWeekDialog d = NewWeekDialog.newInstance(b.getInt("week"), b.getString("text"));
				d.show(getChildFragmentManager(), "notification_dialog_for_new_week");
			}
		}
	}

}
