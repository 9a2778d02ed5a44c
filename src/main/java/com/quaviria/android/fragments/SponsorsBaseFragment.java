/*
 * Holds base and cart URL fields and a connectivity check for sponsor fragments; hasNetwork
 * returns true only when an active network exists and reports itself connected.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base class for sponsors fragments.
 */
abstract class SponsorsBaseFragment extends BaseFragment {

	String mBaseUrl;
	String mCartLink;

	protected boolean hasNetwork() {
	    ConnectivityManager cm = (ConnectivityManager)
	            getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo connection = cm.getActiveNetworkInfo();
	    return (connection != null && connection.isConnected());

	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
