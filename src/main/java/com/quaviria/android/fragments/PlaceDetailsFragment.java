/*
 * Shows one place's details (icon, name, phone, address, website, distance and an embedded map)
 * from one of two sources. onCreate takes a sticky ShowPlaceDetailsEvent off the default EventBus.
 * For the branded app type with a brand id other than -1 it keeps the event's LocationResponse and
 * current Location; otherwise it keeps the event's PlaceDetails. onCreateView inflates the layout,
 * caches its views in a ViewList, then fills them with updateViewByBrand or updateView on the same
 * branded test. Each field passes through valueExists, which hides its row when the text is empty,
 * and tapping the phone or website row dials or opens a browser through onClick.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrino.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.events.ShowPlaceDetailsEvent;
import com.quaviria.android.maps.PlaceDetails;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.ui.RemoteImageView;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class PlaceDetailsFragment extends BaseFragment implements View.OnClickListener {

	private PlaceDetails mPlaceDetails;
	/**
	 * URL of the fallback icon, shown when a place has only a generic icon or, on the branded
	 * path, no image of its own.
	 */
	public String mDefaultIcon;
	private LocationResponse mLocationResponse;
	private Location mLocation;
	private View mView;
	/**
	 * Null until onCreateView runs initViews; setPlaceDetails calls updateView, which reads these
	 * views, so it needs the view created first.
	 */
	private ViewList mViews;
	
	/**
	 * Holds the views looked up once in initViews, so the update methods can fill them without
	 * searching the layout again.
	 */
	class ViewList {
		TextView address;
		RemoteImageView icon;
		TextView name;
		TextView website;
		TextView phone;
		ViewGroup phoneContainer;

		TextView distance;
		TextView empty;
		ViewGroup websiteContainer;
		ViewGroup contentContainer;
		FrameLayout mapContainer;
	}
	
	/**
	 * @param defaultIcon the defaultIcon to set
	 */
	public void setDefaultIcon(String defaultIcon) {
		mDefaultIcon = defaultIcon;
	}

	public String getPlaceDetailsId() {
		// Returns an empty string rather than null when no place is set.
		return (mPlaceDetails != null) ? mPlaceDetails.getPlace_id() : "";
	}

	/**
	 * @param placeDetails the placeDetails to set
	 * set the data to views
	 */
	public void setPlaceDetails(PlaceDetails placeDetails) {
		mPlaceDetails = placeDetails;
		Logger.i("totally_pregnant", "PlaceDetails - setPlaceDetails - will show details for: " + mPlaceDetails.getPlace_id());
		updateView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.trackScreen(getActivity().getBaseContext(), "near-me-bussiness-details");
		
		ShowPlaceDetailsEvent event = EventBus.getDefault().getStickyEvent(
				ShowPlaceDetailsEvent.class);
		if(event != null) {
			WeeksApp app = (WeeksApp) WeeksApp.getContext();
			// This branded test must match the one in onCreateView, since the fields set here are
			// the ones the chosen update method reads.
			if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId()!= -1) {
				mLocationResponse = event.getLocationResponse();
				mDefaultIcon = event.getmDefaultIcon();
				mLocation = event.getLocation();
			}else {
				mPlaceDetails = event.getPlaceDetails();
				mDefaultIcon = event.getmDefaultIcon();
				Logger.i("totally_pregnant", "PlaceDetails - will show details for: " + mPlaceDetails.getPlace_id());
			}
			// Removing the sticky event consumes it, so a later instance does not show the same
			// place again.
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	/**
	 * Geocodes the location's city name, asks for up to 5 matches and copies the first match's
	 * coordinates into the response; with no match or an IOException the stored coordinates stay
	 * unchanged. Geocoder lookups are synchronous.
	 */
	void getLatLng() {
		Geocoder geocoder = new Geocoder(getActivity());
		try {
			List<Address> addresses = geocoder.getFromLocationName(mLocationResponse.getCity(), 5);
			if (null != addresses && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				mLocationResponse.setLat(address.getLatitude());
				mLocationResponse.setLng(address.getLongitude());	
			}
		} catch (IOException e) {
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_place_details, container,
				false);
		initViews();
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId()!= -1) {
			updateViewByBrand();
		}else {
			updateView();
		}
		return mView;
	}

	/**
	 * update UI with the place details
	 */
	private void updateView() {
		if (mPlaceDetails != null) {
			if (valueExists(mPlaceDetails.getIcon(), mViews.icon)) {
				// Icons under the generic place-icon path are swapped for mDefaultIcon; any other
				// icon URL is shown as given.
				if (mPlaceDetails.getIcon().contains(
						"http://maps.gstatic.com/mapfiles/place_api/icons")) {
					mViews.icon
							.setImageUrl(mDefaultIcon, -1);
				} else {
					mViews.icon
							.setImageUrl(mPlaceDetails.getIcon(), -1);
				}
			}
			if (valueExists(mPlaceDetails.getName(), mViews.name)) {
				mViews.name.setText(mPlaceDetails.getName());
			}
			// The whole phone row is passed in, so an empty number hides the row rather than just
			// its text.
			if (valueExists(mPlaceDetails.getFormatted_phone_number(),
					mViews.phoneContainer)) {
				mViews.phone.setText(mPlaceDetails.getFormatted_phone_number());
				mViews.phoneContainer.setOnClickListener(this);
			}
			if (valueExists(mPlaceDetails.getFormatted_address(),
					mViews.address)) {
				mViews.address.setText(mPlaceDetails.getFormatted_address());
			}

			// An empty website hides its row directly; otherwise valueExists makes the row visible
			// before the label is set.
			if (TextUtils.isEmpty(mPlaceDetails.getWebsite())) {
				mViews.websiteContainer.setVisibility(View.GONE);
			} else if (valueExists(mPlaceDetails.getWebsite(),
					mViews.websiteContainer)) {
				mViews.websiteContainer.setVisibility(View.VISIBLE);
				// The link text is the website label when one exists, else the raw URL, underlined
				// through the HTML u tag.
				if (TextUtils.isEmpty(mPlaceDetails.getWebsiteLabel())){
					mViews.website.setText(Html.fromHtml("<u>" +mPlaceDetails.getWebsite()+ "</u>"));
				} else {
					mViews.website.setText(Html.fromHtml("<u>" + mPlaceDetails.getWebsiteLabel()+ "</u>"));
				}
				mViews.websiteContainer.setOnClickListener(this);
			}
			// One decimal in the default locale, e.g. a distance of 2.345 gives "2.3km".
			mViews.distance.setText(String.format("%.1fkm",
					mPlaceDetails.getDistance()));

			// The map is placed with replace, so repeated updates keep a single child map
			// fragment.
			addMapFragment();

			mViews.contentContainer.setVisibility(View.VISIBLE);
			mViews.empty.setVisibility(View.GONE);
		} else {
			showNoDetailsLayout();
		}
	}
	
	private void updateViewByBrand() {
		if(mLocationResponse != null) {
			// If the image is empty the first call hides the icon, and the second call with a
			// non-empty default icon shows it again. The row therefore stays visible when either
			// value exists.
			if (valueExists(mLocationResponse.getImage(), mViews.icon) || valueExists(mDefaultIcon, mViews.icon)) {
					if (TextUtils.isEmpty(mLocationResponse.getImage())) { 
						mViews.icon.setImageUrl(mDefaultIcon, -1);
					} else {
						// Remote images go through the shared ImageLoader with memory and disk
						// caching, and EXIF orientation applied.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
															.cacheInMemory(true)
															.cacheOnDisk(true)
															.considerExifParams(true)
															.build();
						ImageLoader.getInstance().displayImage(mLocationResponse.getImage(), mViews.icon, options);
					}
				}
				if (valueExists(mLocationResponse.getName(), mViews.name)) {
					mViews.name.setText(mLocationResponse.getName());
				}
				if (valueExists(mLocationResponse.getMainPhone(), mViews.phoneContainer)) {
					mViews.phone.setText(mLocationResponse.getMainPhone());
					mViews.phoneContainer.setOnClickListener(this);
				}
				if (valueExists(mLocationResponse.getFormattedAddress(), mViews.address)) {
					mViews.address.setText(mLocationResponse.getFormattedAddress());
				}

				// The website row is always hidden on the branded path.
				mViews.websiteContainer.setVisibility(View.GONE);
				// Distance needs the user's location from the event; without it the distance text
				// is hidden.
				if(mLocation == null) {
					mViews.distance.setVisibility(View.GONE);
				}else {
					mViews.distance.setVisibility(View.VISIBLE);
					mViews.distance.setText(String.format("%.1fkm",
						getDistance(mLocation, mLocationResponse.getLat(), mLocationResponse.getLng())));
				}

				addMapFragment();

				mViews.contentContainer.setVisibility(View.VISIBLE);
				mViews.empty.setVisibility(View.GONE);
		}else {
			showNoDetailsLayout();
		}
	}
	
	/**
	 * Builds a Location for the target point and uses distanceTo, which gives metres, divided by
	 * 1000; e.g. 1500 m gives 1.5. The provider string is only a label.
	 */
	private float getDistance(Location currentLocation , double latitude, double longitude) {
        Location locationB = new Location("point A");
        locationB.setLatitude(latitude);
        locationB.setLongitude(longitude);

        // Distance in kilometres.
        final float distance = currentLocation.distanceTo(locationB) / 1000;
        return distance;
	}

	private void addMapFragment() {
		// PlaceDetails wins when both sources are set; with neither, no map is added. The
		// transaction commit runs asynchronously.
		if (mPlaceDetails != null) {
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.map_container_fl,
							MapFragment.getInstance(mPlaceDetails)).commit();
		}else if(mLocationResponse != null) {
			getChildFragmentManager()
			.beginTransaction()
			.replace(R.id.map_container_fl,
					MapFragment.getInstance(mLocationResponse)).commit();
		}
	}

	/**
	 * Returns false and hides the view for null or empty text; otherwise shows the view, which a
	 * previous place may have hidden.
	 */
	private boolean valueExists(String name, View view) {
		boolean valueExists = true;
		if (TextUtils.isEmpty(name)) {
			valueExists = false;
		}
		view.setVisibility(valueExists ? View.VISIBLE : View.GONE);
		return valueExists;
	}

	/**
	 * Swaps the content area for the empty-state text.
	 */
	private void showNoDetailsLayout() {
		mViews.contentContainer.setVisibility(View.GONE);
		mViews.empty.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after mView is inflated, since every lookup searches that view.
	 */
	private void initViews() {
		mViews = new ViewList();
		mViews.address = (TextView) mView
				.findViewById(R.id.place_details_address);
		mViews.phone = (TextView) mView.findViewById(R.id.place_details_phone);
		mViews.phoneContainer = (ViewGroup) mView
				.findViewById(R.id.place_details_phone_container);
		mViews.name = (TextView) mView.findViewById(R.id.place_details_name);
		mViews.distance = (TextView) mView
				.findViewById(R.id.place_details_distance);
		mViews.website = (TextView) mView
				.findViewById(R.id.place_details_website);
		mViews.websiteContainer = (ViewGroup) mView
				.findViewById(R.id.place_details_website_container);
		mViews.empty = (TextView) mView.findViewById(R.id.place_details_empty);
		mViews.icon = (RemoteImageView) mView
				.findViewById(R.id.place_details_icon);
		mViews.contentContainer = (ViewGroup) mView
				.findViewById(R.id.place_details_content);
		mViews.mapContainer = (FrameLayout) mView
				.findViewById(R.id.map_container_fl);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return null;
	}

	@Override
	public void onClick(View view) {
		// Only the phone and website rows register this listener, in the update methods, and only
		// when their values exist.
		switch (view.getId()) {
		case R.id.place_details_phone_container:
			dialNumber();
			break;
		case R.id.place_details_website_container:
			openWebsite();
			break;
		default:
			break;
		}
	}

	private void dialNumber() {
		// Prefers the PlaceDetails number and falls back to the LocationResponse number; each
		// branch logs the tap to both trackers with the business name as a property.
		if(mPlaceDetails != null && !TextUtils.isEmpty(mPlaceDetails.getFormatted_phone_number())) {
			Track.trackEvent(getActivity().getBaseContext(), "near-me-details", "phone-clicked", mPlaceDetails.getName(), -1);
			HashMap<String,Object> props = new HashMap<String,Object>();
			props.put("near-me-business", mPlaceDetails.getName());
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-details-phone-clicked", props);
			String number = mPlaceDetails.getFormatted_phone_number();
			// ACTION_DIAL opens the dialer prefilled with the trimmed number without placing the
			// call. The resolveActivity check skips the launch on devices with no dialer.
			String uri = "tel:" + number.trim();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(uri));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
		} else if(mLocationResponse != null && !TextUtils.isEmpty(mLocationResponse.getMainPhone())) {
			Track.trackEvent(getActivity().getBaseContext(), "near-me-details", "phone-clicked", mLocationResponse.getName(), -1);
			HashMap<String,Object> props = new HashMap<String,Object>();
			props.put("near-me-business", mLocationResponse.getName());
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-details-phone-clicked", props);
			String number = mLocationResponse.getMainPhone();
			String uri = "tel:" + number.trim();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(uri));
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
		}
	}

	private void openWebsite() {
		// Only PlaceDetails websites are opened; the branded path hides the website row, so it
		// never registers this click.
		if(mPlaceDetails != null && !TextUtils.isEmpty(mPlaceDetails.getWebsite())) {
			Track.trackEvent(getActivity().getBaseContext(), "near-me-details", "website-clicked", mPlaceDetails.getName(), -1);
			HashMap<String,Object> props = new HashMap<String,Object>();
			props.put("near-me-business", mPlaceDetails.getName());
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-details-website-clicked", props);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mPlaceDetails.getWebsite()));
			startActivity(browserIntent);
		}
	}

	@Override
	protected int getLoaderId() {
		return 0;
	}

	@Override
	public void populateUIFromData(Cursor newData) {

	}
}
