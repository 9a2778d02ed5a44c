package com.quaviria.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;

/**
 * Shown instead of a screen that needs the network while the device is offline. The retry button
 * hands back to the listener, which tries to load the screen again.
 */
public class OfflineFragment extends Fragment {

	public interface OfflineListener {
		void onReload();
	}

	private OfflineListener mListener;

	public static OfflineFragment getInstance(OfflineListener listener) {
		OfflineFragment fragment = new OfflineFragment();
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_offline, container, false);
		view.findViewById(R.id.offline_retry_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onReload();
				}
			}
		});
		return view;
	}
}
