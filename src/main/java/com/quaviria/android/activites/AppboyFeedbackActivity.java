/*
 * Shows the feedback fragment declared in the layout and closes when that fragment reports it has
 * finished. For the "Branded" app type it swaps in a logo loaded from storage. Tablets whose
 * natural orientation is portrait are held in landscape.
 */
package com.quaviria.android.activites;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.appboy.ui.AppboyFeedbackFragment;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Utils;

public class AppboyFeedbackActivity extends AppboyFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appboy_feedback);
		
		WeeksApp weeksApplication = (WeeksApp) getApplication();
		// The match ignores case; every other app type keeps the default logo.
		if (weeksApplication.getAppType().equalsIgnoreCase("Branded")) {
			Bitmap brandLogo = BrandImageUtils.loadImageFromStorage(
					"brand_logo_image.png", this);

			// When loading returns null, the default logo stays.
			if (brandLogo != null) {
				// Devices below API 14 keep the default logo.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// setting the logo from a drawable needs API 14
					Drawable logoDrawable = new BitmapDrawable(getResources(),
							brandLogo);
					getActionBar().setLogo(logoDrawable);
				}
			}
		}
		
		// This lookup works only after setContentView has inflated the layout holding the
		// fragment, so the two steps must stay in this order.
		AppboyFeedbackFragment appboyFeedbackFragment = 
				(AppboyFeedbackFragment)getSupportFragmentManager().findFragmentById(R.id.appboy_feedback_fragment);
		appboyFeedbackFragment.setFeedbackFinishedListener(new AppboyFeedbackFragment.FeedbackFinishedListener() {
            @Override
            public void onFeedbackFinished() {
				// Closing the activity ends the feedback screen once the fragment is done.
				finish();
            }
		});
		
		if(WeeksApp.isTablet()){
			int deviceOrientation = Utils.getDeviceDefaultOrientation(this);
			if(deviceOrientation == Configuration.ORIENTATION_PORTRAIT){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		
	}
}
