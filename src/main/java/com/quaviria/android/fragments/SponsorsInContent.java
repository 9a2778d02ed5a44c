/*
 * Shows the top-priority sponsor one-pager in a custom web view, with an offline panel when there
 * is no network. A cursor loader selects sponsors whose one-pager is not null, ordered by priority
 * descending. Both onLoadFinished and populateUIFromData load the first row's URL. In online mode
 * the web view client hands every link starting with "http" to the system browser and logs each
 * page start with such a URL. The class extends BaseFragment directly and carries its own
 * hasNetwork check.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.ui.WebViewWeekCustom;
import com.quaviria.android.utils.Track;

/**
 * Displays sponsors one-pager.
 *
 */
public class SponsorsInContent extends BaseFragment{

	private View mRootView;
	private WebViewWeekCustom mWebViewSponsors;
	private View mViewOffline;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_sponsors, container, false);

		mViewOffline = mRootView.findViewById(R.id.offline_layout_sponsors);
		// Reload reopens the sponsors item through the activity.
		mViewOffline.findViewById(R.id.offline_reload_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContentActivity)getActivity()).openInContent("sponsors", false);
			}
		});


		mWebViewSponsors = (WebViewWeekCustom) mRootView.findViewById(R.id.sponsor_one_pager_webview);


		return mRootView;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		// With no rows, the placeholder string is loaded; with a row, a null or empty column value
		// becomes "".
		String url = "nonemptyString";
		if (newData.moveToFirst()){
			url = newData.getString(SponsorsQuery.ONEPAGER_URI);
			if (TextUtils.isEmpty(url))
				url = "";
		}
		mWebViewSponsors.loadUrl(url);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader commentsCursorLoader = new CursorLoader(getActivity());
		commentsCursorLoader.setUri(Contract.Sponsors.URI);
		commentsCursorLoader.setProjection(SponsorsQuery.PROJECTION);
		
		// Keeps only rows with a one-pager, highest sponsorPriority first, so moveToFirst lands on
		// the top sponsor.
		commentsCursorLoader.setSelection("onePager" + " NOT NULL"); 
		commentsCursorLoader.setSortOrder("sponsorPriority" + " DESC");

		return commentsCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Resolves the URL the same way as populateUIFromData before handing the cursor to the
		// superclass.
		String url = "nonemptyString";
		if (cursor.moveToFirst()){
			url = cursor.getString(SponsorsQuery.ONEPAGER_URI);
			if (TextUtils.isEmpty(url))
				url = "";
		}
		mWebViewSponsors.loadUrl(url);
		super.onLoadFinished(loader, cursor);
	}

	@Override
	protected int getLoaderId() {
		return SponsorsQuery._LOADER_ID;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Online or offline is decided once on each start.
		if(!hasNetwork())
			showOffline();
		else
			showOnline();
	}

	private void showOnline() {
		mViewOffline.setVisibility(View.GONE);
		mWebViewSponsors.setVisibility(View.VISIBLE);
		
		//show web pages in the device's web browser.
        mWebViewSponsors.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The "http" prefix matches both http and https URLs.
				if (url.startsWith("http")){
					Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "sponsors-browser", "open-link", url);
				}
            	super.onPageStarted(view, url, favicon);
            }
			
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Defaults to true, so http and https links are consumed here and opened outside
            	// the app; any other scheme defers to the default client handling.
            	boolean ans = true;
				if (url.startsWith("http")){
					//open link in system browser
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}else{
					ans = super.shouldOverrideUrlLoading(view, url);
				}

            	
				return ans;
            	
            }
        });
	}

	private void showOffline() {
		mViewOffline.setVisibility(View.VISIBLE);
		mWebViewSponsors.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; a missing
	 * network counts as offline.
	 */
	protected boolean hasNetwork() {
	    ConnectivityManager cm = (ConnectivityManager)
	            getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo connection = cm.getActiveNetworkInfo();
	    return (connection != null && connection.isConnected());

	}
	
	interface SponsorsQuery {
		static final String[] PROJECTION= new String[]{
			"onePager",
		};

		static final int ONEPAGER_URI = 0;

		/**
		 * The loader id returned by getLoaderId for this fragment's sponsor query.
		 */
		static final int _LOADER_ID=2628;
	}
}
