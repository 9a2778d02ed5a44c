/*
 * Shows the feed layout on top of AppboyFragmentActivity's own setup; tablets whose natural
 * orientation is portrait are held in landscape, in either direction by sensor.
 */
package com.quaviria.android.activites;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.Utils;

public class AppboyFeedActivity extends AppboyFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appboy_feed);
		if(WeeksApp.isTablet()){
			int deviceOrientation = Utils.getDeviceDefaultOrientation(this);
			if(deviceOrientation == Configuration.ORIENTATION_PORTRAIT){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}
	
}
