/*
 * Chooses the app's country and starts ParseDotComService to load data for it. If the launching
 * intent asks for a reload, the country comes from the intent, a language change is tracked, and
 * the service is started with the reload action. Otherwise GeoUtils is asked for a location, and
 * whichever found callback arrives first wins through mLocationSet. A found location is
 * reverse-geocoded to a country name, saved to the User content provider, and mapped to an enum.
 * No location falls back to INTERNATIONAL. Both paths act only while the app has no country, and
 * both end in InitData, which sets the country and starts the service off the UI thread.
 */
package com.quaviria.android.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.galrino.GeoUtils;
import com.appsflyer.AppsFlyerLib;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService;

import java.util.List;
import java.util.Locale;

public class ChooseCountryFragment extends SherlockFragment implements GeoUtils.onApcheeLocationFound {

/**
 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
 */
private static final long DAY_IN_MILLIS = ( 24 * 60 * 60 * 1000 ); 
public static final String EXTRA_RELOAD_DATA = "reload_data";
public static final String EXTRA_CHOSEN_COUNTRY = "chosen_country";
public static final String EXTRA_LANGUAGE_CHANGED = "language_changed";
private WeeksApp 	mApp;

/**
 * Set only when handleApcheeLocationNotFound prepared a Looper on a pre-API-11 device; together
 * with mThreadLooper it lets InitData quit that Looper.
 */
private boolean	mIsLooperInit;

private Looper mThreadLooper;

	/**
	 * Makes only the first of the two found callbacks act on a location.
	 */
	private boolean mLocationSet;

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (WeeksApp)getActivity().getApplication();

		mIsLooperInit = false;

		Bundle b = getActivity().getIntent().getExtras();
		if ((b != null) && b.getBoolean(EXTRA_RELOAD_DATA, false)) {
			String country = b.getString(EXTRA_CHOSEN_COUNTRY);
			// A non-empty language extra is tracked as "language-" followed by its value.
			if (!TextUtils.isEmpty(b.getString(EXTRA_LANGUAGE_CHANGED))) {
				AppsFlyerLib.sendTrackingWithEvent(getActivity()
						.getApplicationContext(),
						"language-" + b.getString(EXTRA_LANGUAGE_CHANGED), "");
			}
			// The reload action makes InitData pass KEY_FORCE_SYNC as true.
			InitData initData = new InitData(mApp.getCountryEnum(country), "com.quaviria.android.ACTION_RELOAD");
			initData.execute();
		} else {
			mLocationSet = false;
			// 2 × 86,400,000 = 172,800,000 milliseconds, passed to GeoUtils with the 5000 ms
			// timeout.
			long minTime = DAY_IN_MILLIS * 2; // 2 days
			long timeout = 5000; // 5 seconds
			GeoUtils.apcheeGetLocation(getActivity(), minTime, timeout, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_choose_country, container, false);
	}

	@Override
	public void handleApcheeBestLocationFound(Location location) {
		if (!mLocationSet) {
			mLocationSet = true;
			handleLocationFound(location);
		}
	}

	@Override
	public void handleApcheeLocationFound(Location location) {
		if (!mLocationSet) {
			mLocationSet = true;
			handleLocationFound(location);
		}
	}

	@Override
	public void handleApcheeLocationNotFound() {
		if (mApp.getCountry()==null) {
			// Before API 11 this callback thread needs its own Looper to start the AsyncTask.
			if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) {
				Looper.prepare();
				mThreadLooper = Looper.myLooper(); 
				mIsLooperInit = true;
			}
			setCountry(WeeksApp.CountryEnum.INTERNATIONAL);
			// Blocks this thread in the message loop until InitData.onPostExecute calls quit.
			if(mIsLooperInit)
				Looper.loop();
		}
	}

	private void handleLocationFound(Location location) {
	
		// The location is stored even when the country is already known.
		mApp.setLocation(location);
		
		if( mApp.getCountry()==null ){
			String country = "";
			String state = "";
			String language = Locale.getDefault().getDisplayLanguage();
			Geocoder gcd = new Geocoder(this.getActivity(), Locale.getDefault());				     		
	        List<Address> addresses;
	        try {
	            // Asks for up to 10 addresses. The first decides the country, and the zip code
	            // comes from the first address that has a postal code.
	            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
	            if (addresses.size() > 0){
	                country = addresses.get(0).getCountryName();
	                // Geocoder country names for the US, Canada and the UK are mapped to the app's
	                // own strings; a state is recorded only for the US.
	                if(country.equalsIgnoreCase(getString(R.string.location_geocoder_usa))) {
	                	country = getString(R.string.location_united_states);
	                	state = addresses.get(0).getAdminArea();
	                } else if(country.equalsIgnoreCase(getString(R.string.location_geocoder_canada))) {
	                	country = getString(R.string.location_canada);
	                } else if(country.equalsIgnoreCase(getString(R.string.location_geocoder_uk))) {
	                	country = getString(R.string.location_united_kingdom);
	                }
	                for (Address address : addresses) {
	                    if (address.getPostalCode() != null) {
	                        Log.d("Zip code", address.getPostalCode());
	                        mApp.setZipCode(address.getPostalCode());
	                        break;
	                    }
	                }
	                
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        if (!TextUtils.isEmpty(country)) {
	        	ContentValues cv = new ContentValues();
	        	cv.put("Country", country);
                cv.put("State", state);
	        	cv.put("Language", language);
	        	// With a null selection the update applies to every row under the User URI.
	        	getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv , null, null);
	        }
	        setCountry(mApp.getCountryEnum(country));
		}
	}

	private void setCountry(WeeksApp.CountryEnum country) {
		InitData initData = new InitData(country);
		initData.execute();
	}

	/**
	 * Sets the app's country in the background, then starts ParseDotComService with mAction and
	 * first_time set. Force sync is true only for the sync and reload actions, so the default
	 * LOAD_LOCAL action never forces it.
	 */
	class InitData extends AsyncTask<String, String, String> {

		WeeksApp.CountryEnum mCountry;
		String		mAction;

		public InitData(WeeksApp.CountryEnum country) {
			mCountry = country;
			mAction = "com.quaviria.android.ACTION_LOAD_LOCAL";
		}

		public InitData(WeeksApp.CountryEnum country, String action) {
			mCountry = country;
			mAction = action;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			mApp.setCountry(mCountry);
			Intent loadLocalData = new Intent(getActivity().getApplication(),
					ParseDotComService.class);
			loadLocalData
					.setAction(mAction);
			loadLocalData.putExtra("first_time", true);
			loadLocalData.putExtra(
					"com.quaviria.android.KEY_FORCE_SYNC",
					mAction.equals("com.quaviria.android.ACTION_SYNC") || mAction.equals("com.quaviria.android.ACTION_RELOAD"));
			getActivity().getApplication().startService(loadLocalData);
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// Quitting the Looper prepared in handleApcheeLocationNotFound lets its Looper.loop
			// call return.
			if (mIsLooperInit && mThreadLooper!=null) {
				mThreadLooper.quit();
			}
		}
	}

	
	

}
