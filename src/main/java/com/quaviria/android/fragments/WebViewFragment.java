/*
 * Shows a web page whose URL and action-bar title arrive in a sticky ShowWebviewEvent or, after
 * recreation, in saved state. onCreateView loads the URL, routing links that contain pdf through
 * an online viewer, and hides the progress bar when a page finishes. While started, the fragment
 * sets the title and acts as the activity's back listener, so back walks the page history first.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaviria.android.R;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.events.ShowWebviewEvent;

import de.greenrobot.event.EventBus;

public class WebViewFragment extends SherlockFragment implements BaseActivity.IBackPressListener{
	
	private String mUrl;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private int mTitleRes;
	private String mTitleString;

	private static final String STATE_URL = "state_url";
	private static final String STATE_TITLE_RES = "state_title_res";
	private static final String STATE_TITLE_STRING = "state_title_string";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the event, which was removed on first creation and would no longer
		// be there.
		if (savedInstanceState != null) {
			mUrl = savedInstanceState.getString(STATE_URL);
			mTitleRes = savedInstanceState.getInt(STATE_TITLE_RES);
			mTitleString = savedInstanceState.getString(STATE_TITLE_STRING);
			return;
		}
		ShowWebviewEvent event = EventBus.getDefault().getStickyEvent(ShowWebviewEvent.class); 
		if (event != null) {
			// Removing the sticky event consumes it, so a later fragment does not open the same
			// page.
			EventBus.getDefault().removeStickyEvent(event);
			mUrl = event.getURL();
			mTitleRes = event.getTitleRes();
			// A title resource of 0 means there is no resource, so the plain string title is used.
			if (mTitleRes == 0) {
				mTitleString = event.getmTitleString();
			}
		} else {
			// Without an event no URL is loaded and no title resource is set.
			mUrl = null;
			mTitleRes = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		if (!TextUtils.isEmpty(mUrl)) {
			String url = mUrl;
			// Any URL containing pdf anywhere, for example in its path or query, takes this route.
			if (url.contains("pdf")) {
				url = "http://docs.google.com/gview?embedded=true&url="+url; // PDF files are opened through the Google Docs viewer
			}
			mWebView.loadUrl(url);
		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_URL, mUrl);
		outState.putInt(STATE_TITLE_RES, mTitleRes);
		outState.putString(STATE_TITLE_STRING, mTitleString);
	}

	@Override
	public boolean onBackPress() {
		// Returns true only when a history step was taken, telling the activity the press was
		// consumed.
		boolean ans = false;
		if (mWebView != null && mWebView.canGoBack()) {
			ans = true;
			mWebView.goBack();
		}
		return ans;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A positive resource id wins; otherwise the string is used, which is null when neither an
		// event nor saved state supplied one.
		if (mTitleRes > 0) {
			((BaseActivity)getActivity()).setupActionBarTitle(mTitleRes);	
		} else {
			((BaseActivity)getActivity()).setupActionBarTitle(mTitleString);	
		}
		((BaseActivity)getActivity()).setBackPressListener(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		// The default action bar is restored only when this fragment changed the title, and the
		// back listener is cleared so the activity stops routing presses here.
		if (mTitleRes > 0 || !TextUtils.isEmpty(mTitleString))
			((BaseActivity)getActivity()).setupActionBar(); 
		((BaseActivity)getActivity()).setBackPressListener(null); 
	}
}
