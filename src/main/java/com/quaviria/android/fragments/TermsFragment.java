/*
 * Shows the terms and conditions in a web view. The URL comes from the "terms" value in the app
 * content provider, or from a bundled asset page when that value is null. It also sets the custom
 * action bar title and wires the close button to the host activity. The host must be a
 * BecomeActivity, and its action bar must have a custom view containing the title view.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaviria.android.R;
import com.quaviria.android.activites.BecomeActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.DBHelper;

public class TermsFragment extends SherlockFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_terms, container, false);
		String s = DBHelper.getStringFromDB(getActivity().getContentResolver(), Contract.App.CONTENT_URI, "terms", null, null, null);
		// Only null falls back to the asset page; any string read from the provider is loaded as
		// it is.
		if (s==null)
			s = "file:///android_asset/terms.html";
		WebView wv = (WebView) view.findViewById(R.id.terms_wv);
		wv.loadUrl(s);
		// The cast and the lookups assume the action bar has a custom view containing
		// actionbar_title.
		TextView tv = (TextView) getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
		tv.setText(R.string.terms_and_conditions);
		setListeners(view);
		return view;
	}
	
	private void setListeners(View view) {
		((Button)view.findViewById(R.id.terms_close_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((BecomeActivity)getActivity()).closeTerms();
			}
		});
	}
}
