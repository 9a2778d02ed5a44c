/*
 * Shows businesses near a chosen location, filtered by a category picked in a spinner, and opens
 * the details of a tapped business. A location comes from the app or from the address search box;
 * a category comes from the spinner, or from a keyword another screen left as a sticky event.
 * updatePlaces either redraws a cached result or starts a server request. The reply lands in
 * handleNetworkSuccessEvent or handleNetworkFailure. A semaphore-guarded flag keeps one search
 * running at a time, and place details are cached by id before being shown in a child fragment on
 * tablets or a separate screen on phones.
 */
package com.quaviria.android.fragments;

import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.LocationAutoCompleteAdapter;
import com.quaviria.android.adapters.PlaceCategorySpinnerAdapter;
import com.quaviria.android.adapters.PlaceListAdapter;
import com.quaviria.android.adapters.PlaceListAdapterBrand;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.ShowPlaceDetailsEvent;
import com.quaviria.android.events.ShowPlaceKeywordEvent;
import com.quaviria.android.events.ShowWebviewEvent;
import com.quaviria.android.events.WeeksDisplayInActionbarEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.maps.GooglePlacesManager;
import com.quaviria.android.maps.Place;
import com.quaviria.android.maps.PlaceDetails;
import com.quaviria.android.maps.PlacesResult;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetPlacesRequest;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.ui.icsspinner.IcsAdapterView;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NearMeInContentBrand extends NearMeBaseFragment implements GooglePlacesManager.OnPlacesFoundListener,
		GooglePlacesManager.OnPlaceDetailsFoundListener, android.widget.AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String CLAIM_BANNER_LINK = "http://places.example/api/listingclaims/new/";
	private static final String TAG_PLACE_DETAILS = "place_details_tag";
	private ProgressBar mListProgressBar;
	private IcsSpinner mCategorySpinner;
	private AutoCompleteTextView mAutoCompView;
	private ListView mPlaceList;
	private Button mMoreButton;
	private Location mLocation;
	/**
	 * Cache of place results keyed by getSerializedKeyword, so the same category at the same
	 * coordinates is not fetched twice.
	 */
	private HashMap<String, PlacesResult> mKeywordToPlaces;
	/**
	 * Place details keyed by place id, filled only by handlePlaceDetails.
	 */
	private HashMap<String, PlaceDetails> mPlaceDetailsMap;
	/**
	 * Single permit, used only to guard reads and writes of mPlaceSearchInProcess.
	 */
	private Semaphore mPlaceMutex;
	private boolean mPlaceSearchInProcess;
	private PlaceCategorySpinnerAdapter mSpinnerAdapter;
	private String mCurrentKeyword;
	private ViewGroup mRootView;
	/**
	 * Counts spinner selection callbacks since initCategorySpinner, so the first, set-up selection
	 * can be left out of analytics.
	 */
	private int mFirstTimeCategoryPicked;


	/**
	 * Icon of the current category, passed along with place details for places without their own
	 * image.
	 */
	public String mDefaultIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Track.trackScreen(getActivity().getBaseContext(), "near-me");
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("near-me"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);

		mPlaceSearchInProcess = false;
		mPlaceMutex = new Semaphore(1);
		mLocation = ((WeeksApp) getActivity().getApplication()).getLocation();
		mKeywordToPlaces = new HashMap<String, PlacesResult>();
		mPlaceDetailsMap = new HashMap<String, PlaceDetails>();

		mSpinnerAdapter = new PlaceCategorySpinnerAdapter(getActivity());

		// A keyword chosen on the preview screen arrives as a sticky event; removing it makes it
		// apply to this screen only once.
		ShowPlaceKeywordEvent event = EventBus.getDefault().getStickyEvent(ShowPlaceKeywordEvent.class);
		if (event != null) {
			mCurrentKeyword = event.getPlaceKeyword();
			EventBus.getDefault().removeStickyEvent(event);
		}
		
		// get category list
		getCategoryList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("near-me"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "exit-screen", props);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_near_me_content, container, false);

		initCategorySpinner();
		initAutoCompleteLocation();
		initPlaceList();
		initButtonsAndLinks();

		mRootView.requestFocus();
		// Without any known location no search can run, so the user is asked to type a place.
		if (mLocation == null) {
			StandardDialog.getInstance(null, getString(R.string.near_me_enter_place_title), getString(R.string.near_me_enter_place), getString(R.string.near_me_enter_place_btn)).show(getChildFragmentManager(), null);
		}
		return mRootView;
	}

	/**
	 * The action bar change alters the available height, so the dropdown height is measured again.
	 */
	public void onEvent(WeeksDisplayInActionbarEvent event) {
		listenToLayout();
	}

	private void initAutoCompleteLocation() {
		mAutoCompView = (AutoCompleteTextView) mRootView.findViewById(R.id.near_me_search_box);
		mAutoCompView.setAdapter(new LocationAutoCompleteAdapter(getActivity(), R.layout.list_item_autocomplete, R.id.list_item_text_view));

		mAutoCompView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Address selectedAddress = ((LocationAutoCompleteAdapter) parent.getAdapter()).getAddress(position);
				// Location needs a provider name, but only the coordinates of the chosen address
				// are used.
				mLocation = new Location("dummyprovider");
				mLocation.setLongitude(selectedAddress.getLongitude());
				mLocation.setLatitude(selectedAddress.getLatitude());

				// A new location always goes through updatePlaces, which reuses the cache if this
				// keyword was already loaded here.
				updatePlaces();
				if (getView() != null) {
					Utils.hideKeyboard(getActivity().getBaseContext(), getView().getWindowToken());
				}

				Track.trackEvent(getActivity().getBaseContext(), "near-me", "choose-location-manually", mAutoCompView.getText().toString(), -1);
				HashMap<String, Object> props = new HashMap<String, Object>();
				props.put("near-me-location", mAutoCompView.getText().toString());
				Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-choose-location-manually", props);
			}
		});
	}

	private void initButtonsAndLinks() {
		mMoreButton = (Button) mRootView.findViewById(R.id.near_me_more_button);
		mMoreButton.setOnClickListener(this);
		
		View claimLink = mRootView.findViewById(R.id.near_me_claim_banner);
		claimLink.setOnClickListener(this);
	}

	private void initPlaceList() {
		mPlaceList = (ListView) mRootView.findViewById(R.id.near_me_list);
		mPlaceList.setAdapter(new PlaceListAdapterBrand(getActivity().getBaseContext(), new ArrayList<LocationResponse>(), mLocation));
		mPlaceList.setOnItemClickListener(this);
		mListProgressBar = (ProgressBar) mRootView.findViewById(R.id.near_me_list_progress);
	}

	private void initCategorySpinner() {
		mFirstTimeCategoryPicked = 0;
		mCategorySpinner = (IcsSpinner) mRootView.findViewById(R.id.near_me_category_spinner);
		mCategorySpinner.setAdapter(mSpinnerAdapter);
		mCategorySpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
			public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
				// Counted before the keyword check, so even a selection without a keyword uses up
				// the untracked first call.
				mFirstTimeCategoryPicked++;
				
				String keyword = ((PlaceCategorySpinnerAdapter) parent.getAdapter()).getKeyword(position);
				if (keyword != null) {
					mCurrentKeyword = keyword;
					updatePlaces();
					
					// Only the second and later selections are tracked; for example a keyword
					// "Coffee Shop" is logged as "coffee-shop".
					if ((mFirstTimeCategoryPicked) >1) {
						String keywordEvent = keyword.replace(" ", "-").toLowerCase();
						Track.trackEvent(getActivity().getBaseContext(), "near-me", "choose-dropdown", keywordEvent, -1);
					}
				}
			}

			public void onNothingSelected(IcsAdapterView<?> parent) {
			}
		});
		mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is ACTION_UP, so opening the dropdown is logged once per tap; returning
				// false leaves the touch to the spinner.
				if (event.getAction() == 1) {
					Track.trackEvent(getActivity().getBaseContext(), "near-me", "open-dropdown", "", -1);
					Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-open-dropdown", null);
				}
				return false;
			};
		});
		// The dropdown height depends on measured view sizes, which exist only after layout.
		listenToLayout();
	}

	private void listenToLayout() {
		ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Heights are 0 until the views are laid out, so the listener stays until both are
			// measured. For example a root of 800 and a spinner of 60 give a dropdown height of
			// 715, after which the listener removes itself.
			if (mCategorySpinner != null && (mRootView.getHeight() > 0 && mCategorySpinner.getHeight() > 0)) {
				int viewHeight = mRootView.getHeight();
				mCategorySpinner.setDropdownHeight(viewHeight - mCategorySpinner.getHeight() - 25);
				removeListenerToLayout();
			}
		}
	};;


	private void removeListenerToLayout() {
		// removeOnGlobalLayoutListener exists from API 16; older devices need the deprecated name.
		if (Build.VERSION.SDK_INT >= 16) {
			mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		} else {
			mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaching here keeps the listener from firing while the fragment is not showing.
		removeListenerToLayout();
	}

	private void updatePlaces() {
		// Needs a view, a location and a keyword; if any is missing nothing happens, and the call
		// repeats once the missing piece is set.
		if (getView() != null) {
			if (mLocation != null && mCurrentKeyword != null) {
				mPlaceList.smoothScrollToPosition(0);
				PlacesResult placesResult = mKeywordToPlaces.get(getSerializedKeyword(mCurrentKeyword, mLocation));
				// An empty cached result counts as a miss, so the first page is fetched again with
				// a null token.
				if (placesResult != null && placesResult.getResults() != null && !placesResult.getResults().isEmpty()) {
					updateViewWithPlacesResult(placesResult, mCurrentKeyword);
				} else {
					searchForPlaces(null);
				}
			}
		}
	}

	/**
	 * A null token asks for the first page; a token from a previous result asks for the next one.
	 */
	private void searchForPlaces(String nextSearchToken) {
		lockPlaceMutex();

		// If a search is already running this call does nothing; the flag is cleared in
		// handlePlaces, handlePlacesError and handleNetworkSuccessEvent.
		if (!mPlaceSearchInProcess) {
			mPlaceSearchInProcess = true;
			if (mListProgressBar != null) {
				mListProgressBar.setVisibility(View.VISIBLE);
			}

			Logger.i("totally_pregnant", "Near me - searchForPlaces for keyword: " + mCurrentKeyword);
			
			boolean use_google = false;
			if (use_google) {
				new GooglePlacesManager(getActivity().getApplicationContext(), this, nextSearchToken).search(mLocation, mCurrentKeyword);
			} else {
				// The keyword is turned into the server's category code, and the reply comes back
				// through handleNetworkSuccessEvent or handleNetworkFailure.
				int category = findCategoryCode(mCurrentKeyword);
				GetPlacesRequest request = new GetPlacesRequest(mLocation, category, nextSearchToken);
				ServerCommunication.getInstance(getActivity()).addToRequestQueue(request, this);
			}
		}

		releasePlaceMutex();
	}


	@Override
	public void handlePlaces(PlacesResult placesResult, String keyword, Location location) {
		Logger.i("totally_pregnant", "Near me - handlePlaces for keyword: " + keyword);

		lockPlaceMutex();
		mPlaceSearchInProcess = false;
		releasePlaceMutex();

		String key = getSerializedKeyword(keyword, location);
		// A later page for the same key is added after the earlier results, so "More" grows the
		// list instead of replacing it.
		if (mKeywordToPlaces.containsKey(key)) {
			PlacesResult prevPlacesResult = mKeywordToPlaces.get(key);
			ArrayList<Place> prevPlaces = prevPlacesResult.getResults();
			placesResult.getResults().addAll(0, prevPlaces);
		}

		mKeywordToPlaces.put(key, placesResult);
		// Distances are measured from mLocation, not from the location passed in with the result.
		updateDistances(mLocation, placesResult.getResults());
		updateViewWithPlacesResult(placesResult, keyword);

		mListProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void handlePlacesError() {
		Logger.i("totally_pregnant", "Near me - handlePlacesError");
		lockPlaceMutex();
		mPlaceSearchInProcess = false;
		releasePlaceMutex();
		
		mListProgressBar.setVisibility(View.GONE);
		showNoInternetDialog();
	}

	private String getSerializedKeyword(String keyword, Location location) {
		// Plain concatenation; keyword "park" at longitude 34.78 and latitude 32.08 gives
		// "park34.7832.08".
		return keyword + location.getLongitude() + location.getLatitude();
	}

	private void updateViewWithPlacesResult(PlacesResult placesResult, String keyword) {
		((PlaceListAdapter) mPlaceList.getAdapter()).setPlaceList(placesResult.getResults());
		
		// The category's icon becomes the fallback image for rows without their own.
		String defaultImage = mSpinnerAdapter.getKeywordObject(keyword).getIcon();
		((PlaceListAdapter) mPlaceList.getAdapter()).setDefaultIcon(defaultImage);
		mDefaultIcon = mSpinnerAdapter.getKeywordObject(keyword).getIcon();

		// The "More" button shows only while the result carries a non-empty next-page token.
		if (!TextUtils.isEmpty(placesResult.getNextPageToken())) {
			mMoreButton.setVisibility(View.VISIBLE);

		} else {
			mMoreButton.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_me_more_button:
			// Reads the next-page token from the cached result for the current keyword and
			// location.
			String token = mKeywordToPlaces.get(getSerializedKeyword(mCurrentKeyword, mLocation)).getNextPageToken();
			searchForPlaces(token);
			break;

		case R.id.near_me_claim_banner:
			ShowWebviewEvent event = new ShowWebviewEvent(CLAIM_BANNER_LINK, R.string.claim_listing_actionbar);
			// The target screen reads the address and title from this sticky event when it opens.
			EventBus.getDefault().postSticky(event);
			openInContent("webview", "near-me", true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Place place = ((PlaceListAdapter) mPlaceList.getAdapter()).getItem(position);
		Track.trackEvent(getActivity().getBaseContext(), "near-me", "choose-bussiness", place.getName(), -1);
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("near-me-business", place.getName());
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-choose-business", props);
		getPlaceDetails(place);
	}

	private void getPlaceDetails(Place place) {
		if (place != null) {
			// Cached details are shown at once with no request.
			if (mPlaceDetailsMap.get(place.getPlaceId()) != null) {
				Logger.i("totally_pregnant", "Near me - place details was cached for: " + place.getPlaceId());
				showPlaceDetails(mPlaceDetailsMap.get(place.getPlaceId()));
			} else {
				// Places without an id cannot be looked up, so their details are built from the
				// list entry itself, keeping its distance.
				if (TextUtils.isEmpty(place.getPlaceId())) {
					// fill up place details from place object
					PlaceDetails pd = new PlaceDetails(
							null,
							place.getVicinity(),
							place.getInternational_phone_number(),
							place.getIcon(),
							place.getName(),
							place.getWebsite(),
							0.0,
							place.getGeometry(),
							place.getWebsiteLabel());
					
					pd.setDistance(place.getDistance());
					showPlaceDetails(pd);
					
				} else {
					Logger.i("totally_pregnant", "Near me - getting place details for: " + place.getPlaceId());
					// The reply arrives in handlePlaceDetails or handlePlaceDetailsError.
					new GooglePlacesManager(getActivity().getApplicationContext(), this, true).getPlaceDetails(place.getPlaceId());
				}	
			}
		}
	}

	@Override
	public void handlePlaceDetails(PlaceDetails placeDetails) {
		Logger.i("totally_pregnant", "Near me - handlePlaceDetails received place details for: " + placeDetails.getPlace_id());
		// Same kilometre distance as in the list, measured from the current location.
		float distanceInKm = getDistance(mLocation, placeDetails.getGeometry().getLocation());
		placeDetails.setDistance(distanceInKm);
		
		mPlaceDetailsMap.put(placeDetails.getPlace_id(), placeDetails);
		showPlaceDetails(placeDetails);
	}
	
	@Override
	public void handlePlaceDetailsError() {
		Logger.i("totally_pregnant", "Near me - handlePlaceDetailsError");
		
		showNoInternetDialog();
	}
	
	private void showPlaceDetails(PlaceDetails placeDetails) {

		ShowPlaceDetailsEvent event = new ShowPlaceDetailsEvent(placeDetails, mLocation, mDefaultIcon);
		// Sticky, so a details fragment created after this post still receives the data.
		EventBus.getDefault().postSticky(event);
		
		if (WeeksApp.isTablet()) {
			FragmentManager fragmentManager = getChildFragmentManager();
			PlaceDetailsFragment f = (PlaceDetailsFragment) fragmentManager.findFragmentByTag(TAG_PLACE_DETAILS);

			// The first time on a tablet, a details fragment is added to the side container; later
			// calls update it only when the place has no id or a different id.
			if (f == null) {
				PlaceDetailsFragment newFrag = new PlaceDetailsFragment();
				FragmentTransaction trans = fragmentManager.beginTransaction();
				trans.add(R.id.near_me_details_container, newFrag, TAG_PLACE_DETAILS);
				trans.commit();
			} else if (TextUtils.isEmpty(placeDetails.getPlace_id()) || !placeDetails.getPlace_id().equals(f.getPlaceDetailsId())){
				f.setPlaceDetails(placeDetails);
				f.setDefaultIcon(mDefaultIcon); 
			}
		} else {
			// Phones replace the content with a full details screen.
			openInContent("place-details", "near-me", true);
		}
	}

	private void lockPlaceMutex() {
		// Blocks until the single permit is free; an interruption is only printed, and release
		// still runs afterward.
		try {
			mPlaceMutex.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releasePlaceMutex() {
		mPlaceMutex.release();
	}

	@Override
	protected void onCategoriesUpdated() {

		// Runs on the UI thread because it changes the spinner and its adapter.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSpinnerAdapter.setCategoryList(getAllCategories());
				int firstPosition;
				// Without a pending keyword the first category is selected; otherwise the keyword
				// from the sticky event is selected. The selection listener then loads its places.
				if(mCurrentKeyword == null){
					firstPosition = mSpinnerAdapter.getFirstKeywordPosition();
				}else{
					firstPosition = mSpinnerAdapter.getKeywordPosition(mCurrentKeyword);					
				}
				mCategorySpinner.setSelection(firstPosition);
			}
		});
	}

	@Override
	protected void onCategoriesNotFound() {

	}

	@Override
	protected void handleNetworkSuccessEvent(onNetworkSuccessResponseEvent event) {

		
		Logger.d("totally_pregnant", "Got places from our server");

		// Other API replies are ignored; a places reply replaces the list, then clears the search
		// flag and hides the progress bar.
		if (event.getApiType() == ServerCommunication.ApiTypes.GetPlaces) {
			List<LocationResponse> res = (List<LocationResponse>) event.getResponse();

			((PlaceListAdapterBrand) mPlaceList.getAdapter()).setPlaceList(res);

			lockPlaceMutex();
			mPlaceSearchInProcess = false;
			releasePlaceMutex();
			mListProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleNetworkSuccessEventList(List<LocationResponse> res) {
		Toast.makeText(getActivity(), "handleNetworkSuccessEventList", Toast.LENGTH_LONG).show();
		((PlaceListAdapterBrand) mPlaceList.getAdapter()).setPlaceList(res);
		
	}

	@Override
	protected void handleNetworkFailure(onNetworkErrorEvent onNetworkErrorEvent) {
		// Server failures end the same way as place errors: the flag is cleared, the spinner
		// hidden and a no-internet dialog shown.
		handlePlacesError();
		
	}
	
	/**
	 * Changes each Place in the list in place.
	 */
	private void updateDistances(Location anchor, ArrayList<Place> list) {
		for (Place place : list) {
			float distanceInKm = getDistance(anchor, place.getLocation());
			place.setDistance(distanceInKm);
		}
	}

	private float getDistance(Location anchor, Place.Location location) {
		Location placeLocation = new Location("point A");
		placeLocation.setLatitude(location.getLat());
		placeLocation.setLongitude(location.getLng());

		// distanceTo gives metres, so 2500 metres becomes 2.5 kilometres.
		return anchor.distanceTo(placeLocation) / 1000.0F;
	}
}
