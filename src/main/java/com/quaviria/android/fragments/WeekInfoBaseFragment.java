/*
 * Abstract base for week-info screens that share one static map from week number to that week's
 * articles. The list is requested only while the map is empty, with the device location when the
 * app has one. A GetArticles reply rebuilds the map and calls updateView, while other success
 * replies and every error reach the subclass hooks. WeekChangedEvent goes to onWeekChanged, and a
 * sticky ShowWeekinfoForWeekEvent found at creation stores its week before the fragment starts
 * listening on the EventBus.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.WeekInfoObject;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.ShowWeekinfoForWeekEvent;
import com.quaviria.android.events.WeekChangedEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetArticlesRequest;
import com.quaviria.android.network.request.GetArticlesWithLocationRequest;
import com.quaviria.android.network.response.GetArticlesResponse;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class WeekInfoBaseFragment extends BaseFragment implements ServerCommunication.IOnNetworkResultListener {

	/**
	 * Public and static, so every instance and other classes see the same articles; it holds data
	 * only after a successful GetArticles reply.
	 */
	public static HashMap<Integer, ArrayList<WeekInfoObject>> sWeekToArticleMap = new HashMap<Integer, ArrayList<WeekInfoObject>>();
	
	@Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check if there are sticky events from ShowWeekinfoForWeekEvent and handle them
        ShowWeekinfoForWeekEvent evt = EventBus.getDefault().getStickyEvent(ShowWeekinfoForWeekEvent.class);
        if(evt != null) {
        	// Remove event from list of sticky events
        	EventBus.getDefault().removeStickyEvent(evt);
        	Utils.updateWeekInDB(getActivity().getBaseContext(), evt.getWeek());
        }
        EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(WeekChangedEvent event) {
		onWeekChanged(event.getWeek());
	}
	
	protected abstract void onWeekChanged(int week);
	
	protected abstract void updateView();
	
	protected abstract void handleNetworkErrorEvent(onNetworkErrorEvent event);
	protected abstract void handleNetworkSuccessEvent(onNetworkSuccessResponseEvent event);
	
	/**
	 * Sends nothing once the map has entries; before the first reply arrives, each call sends
	 * another request. The reply comes back through onEvent.
	 */
	protected void getArticleList() {
		if(sWeekToArticleMap.size() == 0) {
			GetArticlesRequest request;
			Location currentLocation = ((WeeksApp)getActivity().getApplication()).getLocation();
			if (currentLocation != null) {
				request = new GetArticlesWithLocationRequest(currentLocation.getLatitude(), currentLocation.getLongitude());
			} else {
				request = new GetArticlesRequest();
			}
			ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);
		}
	}
	
	@Override
	public void onEvent(onNetworkSuccessResponseEvent event) {
		if(event.getApiType() == ServerCommunication.ApiTypes.GetArticles) {
			Logger.d("totally_pregnant", "Got myweek articles from the server");
			GetArticlesResponse res = (GetArticlesResponse)event.getResponse();
			if(res != null) {
				// Rebuilds the map from scratch, grouping by week in response order: articles a
				// and b for week 12 and c for week 13 give {12: [a, b], 13: [c]}. A null response
				// leaves the map and view untouched.
				sWeekToArticleMap.clear();
				for(WeekInfoObject weekinfo : res.getArticles()) {
					if(sWeekToArticleMap.get(weekinfo.getWeek()) == null) {
						sWeekToArticleMap.put(weekinfo.getWeek(), new ArrayList<WeekInfoObject>());
					}
					sWeekToArticleMap.get(weekinfo.getWeek()).add(weekinfo);
				}
				updateView();
			}
		} else {
			handleNetworkSuccessEvent(event);
		}
	}

	@Override
	public void onEvent(onNetworkErrorEvent event) {
		Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
		// Every screen receives every failure; only the article request's own is reported here.
		if (event.getApiType() == ServerCommunication.ApiTypes.GetArticles) {
			showNoInternetDialog();
		}
		handleNetworkErrorEvent(event);
	}
	
	protected void showNoInternetDialog() {
		StandardDialog dlg = StandardDialog.getInstance(null, 
				getString(R.string.near_me_enter_error_title),
				getString(R.string.near_me_enter_error),
				getString(R.string.near_me_enter_error_btn)); 
		// A failure may arrive while the screen is stopped, after its state was saved
		getChildFragmentManager().beginTransaction().add(dlg, null).commitAllowingStateLoss();
	}
	
	/**
	 * Returns the week's first article of the given category, else its first article, else null.
	 * Example: a week holding a (category X) and b (category Y) returns b when asked for Y and a
	 * when asked for Z.
	 */
	protected WeekInfoObject getWeekinfoObject(int week, WeekInfoObject.WeekInfoCategoryEnum category) {
		WeekInfoObject ans = null;
		for(WeekInfoObject obj : getWeekinfoObjects(week)) {
			if(obj.getCategory() == category) {
				ans = obj;
				break;
			}
		}
		
		// If the week has no article of that category, take its first article
		if(ans == null && getWeekinfoObjects(week).size() > 0) {
			ans = getWeekinfoObjects(week).get(0);
		}
		
		return ans;
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the map, though the article
	 * objects are shared; a week with no articles gives an empty list.
	 */
	protected ArrayList<WeekInfoObject> getWeekinfoObjects(int week) {
		ArrayList<WeekInfoObject> ans = new ArrayList<WeekInfoObject>();
		if(sWeekToArticleMap.get(week) != null) {
			ans.addAll(sWeekToArticleMap.get(week));
		}
		return ans;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
	}

	@Override
	protected int getLoaderId() {
		return 0;
	}
	
}
