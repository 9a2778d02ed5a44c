/*
 * Shows a registry banner that opens the registry web page inside the app when tapped. The tap
 * posts a sticky ShowWebviewEvent carrying the page address and a title string, then asks
 * openInContent to show the web screen, which can pick up the event after it is created. The
 * screen loads no cursor data, so its loader callbacks return null or do nothing.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;
import com.quaviria.android.events.ShowWebviewEvent;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

public class BabyRegistryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Page address handed to the in-app web view.
	 */
	private static final String BABY_REGISTRY_PATH = "http://www.amazon.com/gp/baby/homepage/?ie=UTF8&camp=1789&creative=9325&linkCode=ur2&tag=YOUR_ASSOCIATE_TAG&linkId=YOUR_LINK_ID";

	@Override
	protected int getLoaderId() {
		// Loader id 0; this screen loads no cursor data.
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Tracked before super.onCreate; the activity is already attached by the time onCreate is
        // called.
        Track.trackScreen(getActivity().getBaseContext(), "toolbox-baby-registry");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baby_registry, container, false);

		view.findViewById(R.id.baby_registry_banner).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_registry_banner:

			ShowWebviewEvent event = new ShowWebviewEvent(BABY_REGISTRY_PATH, R.string.toolbox_registry_web);
			// Sticky, so a subscriber that registers after this post, such as the screen opened
			// next, still receives it.
			EventBus.getDefault().postSticky(event);
			openInContent("baby-registry-web", "baby-registry", true);

			break;

		default:
			break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// No query; this screen shows only static layout content.
		return null;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
	}

}
