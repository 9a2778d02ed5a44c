/*
 * Shows businesses near a location, either by a category chosen in a spinner or, in the branded
 * app type, as a brand's own location list fetched without a category. In the regular mode,
 * choosing a category or an address calls updatePlaces, which shows a cached result or starts
 * searchForPlaces. The server reply arrives in handleNetworkSuccessEvent and is merged into the
 * cache by handlePlaces, which adds distances and refreshes the list. A one-permit semaphore
 * guards the in-progress flag, so searchForPlaces sends a request only when none is pending.
 * Tapping a place resolves its details and posts them as a sticky event, then either adds a
 * details fragment on tablets or opens a details screen. In branded mode the fetched locations are
 * kept in a static list and geocoded by city on a background task.
 */
package com.quaviria.android.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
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

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.LocationAutoCompleteAdapter;
import com.quaviria.android.adapters.PlaceCategorySpinnerAdapter;
import com.quaviria.android.adapters.PlaceListAdapter;
import com.quaviria.android.adapters.PlaceListAdapterBrand;
import com.quaviria.android.data.PlaceKeywordObject;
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
import com.quaviria.android.network.response.GetPlacesResponse;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.ui.icsspinner.IcsAdapterView;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NearMeInContent extends NearMeBaseFragment implements GooglePlacesManager.OnPlacesFoundListener,
        GooglePlacesManager.OnPlaceDetailsFoundListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Tag for the tablet details fragment in the child fragment manager, so later taps update that
     * fragment instead of adding another.
     */
    private static final String TAG_PLACE_DETAILS = "place_details_tag";

    /**
     * Opened in the web view when the claim banner is tapped; onClick passes it in a sticky
     * ShowWebviewEvent.
     */
    private static final String CLAIM_BANNER_LINK = "http://listings.example/api/listingclaims/new/";

    /**
     * Icon of the category last shown, set in updateViewWithPlacesResult; null when the spinner
     * has no object for that keyword. It goes into every ShowPlaceDetailsEvent and to the tablet
     * fragment.
     */
    public String mDefaultIcon;

    private ViewGroup mRootView;

    /**
     * Chosen category keyword, from a sticky event in onCreate or from the spinner; while null,
     * updatePlaces does nothing.
     */
    private String mCurrentKeyword;

    private IcsSpinner mCategorySpinner;

    /**
     * Centre of the searches: first the app's location, later replaced by an address picked in the
     * search box; while null, no search runs and onCreateView prompts for a place.
     */
    private Location mLocation;

    /**
     * Keyword of the request in flight. Server replies carry no keyword, so
     * handleNetworkSuccessEvent files the result under this snapshot even if the user has since
     * changed category.
     */
    private String mRequestKeyword;

    /**
     * Location snapshot taken with mRequestKeyword, for the same reason.
     */
    private Location mRequestLocation;

    /**
     * True from sending a search until handlePlaces or handlePlacesError; read and written only
     * while holding mPlaceMutex.
     */
    private boolean mPlaceSearchInProcess;

    private ListView mPlaceList;

    /**
     * Results per key from getSerializedKeyword; for a key fetched page by page it holds all pages
     * merged so far.
     */
    private HashMap<String, PlacesResult> mKeywordToPlaces;

    /**
     * Details fetched by place id, so tapping the same place again does not refetch.
     */
    private HashMap<String, PlaceDetails> mPlaceDetailsMap;

    private AutoCompleteTextView mAutoCompView;

    private ProgressBar mListProgressBar;

    private Button mMoreButton;

    private Semaphore mPlaceMutex;

    private PlaceCategorySpinnerAdapter mSpinnerAdapter;
    
    /**
     * Counts spinner selections since the view was made; only selections after the first are
     * tracked as user choices, so the first one, which is not the user's choice, is not reported.
     */
    private int mFirstTimeCategoryPicked;
    
    /**
     * Static, so the branded list outlives the view and is shared by every instance; a non-empty
     * list is shown again without a new request.
     */
    public static List<LocationResponse> mLocationResponseList = new ArrayList<LocationResponse>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Track.trackScreen(getActivity().getBaseContext(), "near-me");
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("screen name", Track.getMixPanelScreenName("near-me"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);

        mPlaceSearchInProcess = false;
        mPlaceMutex = new Semaphore(1);
        // May be null when the app has no location yet; onCreateView then shows the enter-a-place
        // dialog.
        mLocation = ((WeeksApp) getActivity().getApplication()).getLocation();
        mKeywordToPlaces = new HashMap<String, PlacesResult>();
        mPlaceDetailsMap = new HashMap<String, PlaceDetails>();

        mSpinnerAdapter = new PlaceCategorySpinnerAdapter(getActivity());
        WeeksApp app = (WeeksApp) WeeksApp.getContext();

        // The sticky keyword is read once and removed, so a later creation of this screen starts
        // from the spinner's default instead of the same keyword.
        if (!app.getAppType().equalsIgnoreCase("Branded")) {

            ShowPlaceKeywordEvent event = EventBus.getDefault().getStickyEvent(
                    ShowPlaceKeywordEvent.class);

            if (event != null) {
                mCurrentKeyword = event.getPlaceKeyword();
                EventBus.getDefault().removeStickyEvent(event);
            }

            // Inherited; onCategoriesUpdated below fills the spinner with getAllCategories and
            // selects a position, which starts the first search.
            getCategoryList();
        }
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
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_near_me_content, container,
                false);
        // Reset for each new view, so its first selection is again left out of tracking.
        mFirstTimeCategoryPicked=0;
        mCategorySpinner = (IcsSpinner) mRootView.findViewById(R.id.near_me_category_spinner);
        mCategorySpinner.setAdapter(mSpinnerAdapter);
        mCategorySpinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
            public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                mFirstTimeCategoryPicked++;
                String keyword = ((PlaceCategorySpinnerAdapter) parent.getAdapter())
                        .getKeyword(position);
                // Positions without a keyword are ignored and leave the current keyword as it was.
                if (keyword != null) {
                    mCurrentKeyword = keyword;

                    WeeksApp app = (WeeksApp) WeeksApp.getContext();
                    // In branded mode the keyword is stored but no search runs, since that list
                    // comes from getPlacesViaBrand.
                    if (!app.getAppType().equalsIgnoreCase("Branded")) {
                        updatePlaces();
                    }
                    if(mFirstTimeCategoryPicked>1){
                    	//track if user selected category different then the default one
                        String keywordEvent = keyword.replace(" ", "-").toLowerCase();
                        Track.trackEvent(getActivity().getBaseContext(), "near-me",
                                "choose-dropdown", keywordEvent, -1l);
                    }
                }
            }

            public void onNothingSelected(IcsAdapterView<?> parent) {
            }

        });

        // Returning false lets the spinner still handle the touch; only the finger lifting is
        // counted as opening the dropdown.
        mCategorySpinner.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Track.trackEvent(getActivity().getBaseContext(), "near-me",
                            "open-dropdown", "", -1l);
                    Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-open-dropdown", null);
                }
                return false;
            }
        });
        listenToLayout();
        mAutoCompView = (AutoCompleteTextView) mRootView.findViewById(R.id.near_me_search_box);
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        // A branded app with a brand id shows only the brand's list, so the search box and
        // category spinner are hidden.
        if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId()!=-1){
        	mAutoCompView.setVisibility(View.GONE);
        	mCategorySpinner.setVisibility(View.GONE);
        }
        mAutoCompView.setAdapter(new LocationAutoCompleteAdapter(getActivity(),
                R.layout.list_item_autocomplete, R.id.list_item_text_view));
        mAutoCompView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Address selectedAddress = ((LocationAutoCompleteAdapter) parent.getAdapter())
                        .getAddress(position);
                // Only latitude and longitude are set; the provider string just labels the object.
                // The new coordinates give a new cache key, so updatePlaces searches unless that
                // exact spot was cached.
                mLocation = new Location("dummyprovider");
                mLocation.setLongitude(selectedAddress.getLongitude());
                mLocation.setLatitude(selectedAddress.getLatitude());
                updatePlaces();

                // collapse the keyboard
                if(getView()!=null){
                	Utils.hideKeyboard(getActivity().getBaseContext(), getView().getWindowToken());
                }

                /**
                 * track all "Set Location"
                 *
                 */
                Track.trackEvent(getActivity().getBaseContext(), "near-me",
                        "choose-location-manually",
                        mAutoCompView.getText().toString(), -1l);
                HashMap<String, Object> props = new HashMap<String, Object>();
                props.put("near-me-location", mAutoCompView.getText().toString());
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-choose-location-manually", props);
            }
        });

        mListProgressBar = (ProgressBar) mRootView.findViewById(R.id.near_me_list_progress);
        mPlaceList = (ListView) mRootView.findViewById(R.id.near_me_list);
        if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId()!=-1){
            // A list kept from an earlier visit is shown at once; otherwise the static field gets
            // a fresh empty list that the adapter can hold until a reply fills it.
            if(mLocationResponseList!=null && mLocationResponseList.size()!=0){
            	mListProgressBar.setVisibility(View.GONE);                
            }
            else{
                //no places were received in branded mode, start with an empty list
                mLocationResponseList = new ArrayList<LocationResponse>();            	
            }
        	// The adapter receives the list and mLocation; handleNetworkSuccessEvent later hands
        	// it the replaced list.
        	mPlaceList.setAdapter(new PlaceListAdapterBrand(getActivity().getBaseContext(), mLocationResponseList, mLocation));
        	if(mLocationResponseList.size() <= 0){
                getPlacesViaBrand();        		
        	}
    	}
        else{
            updatePlaces();
            // Starts empty; updateViewWithPlacesResult later fills it and casts to
            // PlaceListAdapter, so this mode must keep this adapter type.
            mPlaceList.setAdapter(new PlaceListAdapter(getActivity().getBaseContext(),
                    new ArrayList<Place>()));
        }
        mPlaceList.setOnItemClickListener(this);

        mMoreButton = (Button) mRootView.findViewById(R.id.near_me_more_button);
        mMoreButton.setOnClickListener(this);

        mRootView.findViewById(R.id.near_me_claim_banner).setOnClickListener(this);

        // The claim banner is hidden in any branded app, even with no brand id.
        if(app.getAppType().equalsIgnoreCase("Branded")){
        	mRootView.findViewById(R.id.near_me_claim_banner).setVisibility(View.GONE);
        }
        
        mRootView.requestFocus();
            
        // Without a location no search can run, so the user is asked to enter a place in the
        // search box.
        if (!app.getAppType().equalsIgnoreCase("Branded") && mLocation == null) {
            StandardDialog
                    .getInstance(null, getString(R.string.near_me_enter_place_title),
                            getString(R.string.near_me_enter_place),
                            getString(R.string.near_me_enter_place_btn))
                                    .show(getChildFragmentManager(), null);
        }
        return mRootView;
    }

    /**
     * Called by the event bus; the action bar change can alter the available height, so the
     * dropdown height is measured again.
     */
    public void onEvent(WeeksDisplayInActionbarEvent event) {
        listenToLayout();
    }

    private void listenToLayout() {
        ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, hence the check.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void removeListenerToLayout() {
        // The shorter name exists only from Jelly Bean; older versions need the deprecated
        // spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        else{
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Waits until both views are measured. For example, a root 800 px tall and a spinner
            // 48 px tall give a dropdown of 800 - 48 - 25 = 727 px; the listener then removes
            // itself, so it runs once per listenToLayout call.
            if (mCategorySpinner != null && mRootView.getHeight() > 0
                    && mCategorySpinner.getHeight() > 0) {
                int viewHeight = mRootView.getHeight();
                mCategorySpinner.setDropdownHeight(viewHeight - mCategorySpinner.getHeight() - 25);
                removeListenerToLayout();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending measurement from running while the screen is not in front.
        removeListenerToLayout();
    }

    private void updatePlaces() {
        // Needs a view, a location and a keyword; missing any of them, the call does nothing.
        if (getView() != null && mLocation != null && mCurrentKeyword != null) {
            mPlaceList.smoothScrollToPosition(0);
            PlacesResult placesResult = mKeywordToPlaces
                    .get(getSerializedKeyword(mCurrentKeyword, mLocation));
            // A cached result with no places counts as absent and is fetched again from the first
            // page.
            if (placesResult == null || placesResult.getResults() == null
                    || placesResult.getResults().isEmpty()) {
                searchForPlaces(null);
            } else {
                updateViewWithPlacesResult(placesResult, mCurrentKeyword);
            }
        }
    }

    /**
     * @param nextSearchToken
     *            null for a complete new search, otherwise gets the next page
     */
    private void searchForPlaces(String nextSearchToken) {
        // The flag check and the snapshot must happen together under the lock, so a reply cannot
        // clear the flag between them.
        lockPlaceMutex();
        // When a search is already pending this call is dropped; handlePlaces later calls
        // updatePlaces if the current key differs from the reply's.
        if (!mPlaceSearchInProcess) {
            mPlaceSearchInProcess = true;
            mRequestKeyword = mCurrentKeyword;
            mRequestLocation = mLocation;
            if (mListProgressBar != null) {
                mListProgressBar.setVisibility(View.VISIBLE);
            }
            Logger.i("totally_pregnant", "Near me - searchForPlaces for keyword: "
                    + mCurrentKeyword);

            // With this local flag false, the request to the app's own server below is the branch
            // that runs.
            boolean use_google = false;

            if (use_google)
                new GooglePlacesManager(getActivity().getApplicationContext(), this, nextSearchToken).search(mLocation, mCurrentKeyword);
            else {
                // findCategoryCode is inherited and turns the keyword into the server's category
                // number.
                int category = findCategoryCode(mCurrentKeyword);
                // A null token asks for the first page, a token for the following page;
                // handleNetworkSuccessEvent pairs the reply with the snapshot above.
                GetPlacesRequest r = new GetPlacesRequest(mLocation, category, nextSearchToken);
                ServerCommunication.getInstance(getActivity())
                        .addToRequestQueue(r, this);
            }
        }
        releasePlaceMutex();
    }

    /**
     * Branded version gets locations directly, without category.
     */
    void getPlacesViaBrand() {
    	// The progress bar shows only when there is nothing to look at yet; a list already shown
    	// stays visible while refreshing.
    	if(mLocationResponseList==null || mLocationResponseList.size()==0){
    		//start progress bar, get places
            mListProgressBar.setVisibility(View.VISIBLE);
    	}
        // Category 0 and no token: the brand's locations come in one request, and
        // mPlaceSearchInProcess is not used here.
        GetPlacesRequest r = new GetPlacesRequest(mLocation, 0, null);
        ServerCommunication.getInstance(getActivity()).addToRequestQueue(r, this);
    }


    @Override
    public void handlePlaces(PlacesResult placesResult, String keyword, Location location) {
        Logger.i("totally_pregnant", "Near me - handlePlaces for keyword: " + keyword);
        // Clearing the flag under the lock lets the next searchForPlaces call send its request.
        lockPlaceMutex();
        mPlaceSearchInProcess = false;
        releasePlaceMutex();

        String key = getSerializedKeyword(keyword, location);
        // An existing entry means this reply is a later page, so earlier places go in front. For
        // example, 20 cached plus 20 new gives 40 in page order, stored under the same key.
        if (mKeywordToPlaces.containsKey(key)) { // this keyword's next page
            PlacesResult prevPlacesResult = mKeywordToPlaces.get(key);
            ArrayList<Place> prevPlaces = prevPlacesResult.getResults();
            placesResult.getResults().addAll(0, prevPlaces);
        }
        mKeywordToPlaces.put(key, placesResult);

        // Distances are in km, measured from the location of the search.
        updateDistances(location, placesResult.getResults());
        // The reply belongs to the screen only if its key matches the current keyword and
        // location; an older reply is cached but not shown.
        boolean isCurrent = mCurrentKeyword != null && mLocation != null
                && key.equals(getSerializedKeyword(mCurrentKeyword, mLocation));
        if (isCurrent) {
            updateViewWithPlacesResult(placesResult, keyword);
        }
        mListProgressBar.setVisibility(View.GONE);
        // The search for the current selection was dropped while this reply was pending, so it is
        // started now, or served from cache.
        if (!isCurrent) {
            updatePlaces();
        }
    }

    @Override
    public void handlePlacesError() {
        Logger.i("totally_pregnant", "Near me - handlePlacesError");
        // Released before the dialog, so a retry can start a new search.
        lockPlaceMutex();
        mPlaceSearchInProcess = false;
        releasePlaceMutex();

        mListProgressBar.setVisibility(View.GONE);
        showNoInternetDialog();
    }

    private String getSerializedKeyword(String keyword, Location location) {
        // Plain concatenation of keyword, longitude and latitude; for example "cafe", 34.78, 32.08
        // gives "cafe34.7832.08". Any change in coordinates gives a different key.
        return keyword + location.getLongitude() + location.getLatitude();
    }

    private void updateViewWithPlacesResult(PlacesResult placesResult, String keyword) {
        ((PlaceListAdapter) mPlaceList.getAdapter()).setPlaceList(placesResult.getResults());
        // The spinner's entry for the keyword supplies the default icon for places that have none.
        PlaceKeywordObject keywordObject = mSpinnerAdapter.getKeywordObject(keyword);
        String defaultImage = keywordObject != null ? keywordObject.getIcon() : null;
        ((PlaceListAdapter) mPlaceList.getAdapter()).setDefaultIcon(defaultImage);
        mDefaultIcon = defaultImage;

        // The more button shows only while the server returned a next-page token; the last page
        // hides it.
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
                try {
                    // Continues from the token of the cached current result. If nothing is cached
                    // for the key, get returns null and the exception is caught and printed, so
                    // the tap does nothing.
                    String token = mKeywordToPlaces.get(getSerializedKeyword(mCurrentKeyword, mLocation)).getNextPageToken();
                    WeeksApp app = (WeeksApp) WeeksApp.getContext();
                    if (!app.getAppType().equalsIgnoreCase("Branded")) {
                        searchForPlaces(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.near_me_claim_banner:
                // Posted sticky so the web view screen opened next can read it after it is
                // created.
                ShowWebviewEvent event = new ShowWebviewEvent(CLAIM_BANNER_LINK, R.string.claim_listing_actionbar);
                EventBus.getDefault().postSticky(event);
                openInContent("webview", "near-me", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        WeeksApp app = (WeeksApp) WeeksApp.getContext();
        // Branded items are LocationResponse objects. They go straight to details with the app's
        // location, without a details lookup or tracking.
        if(app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId()!=-1){
        	LocationResponse place=((PlaceListAdapterBrand)mPlaceList.getAdapter()).getItem(position);
        	Location location = ((WeeksApp)WeeksApp.getContext()).getLocation();
        	ShowPlaceDetailsEvent event = new ShowPlaceDetailsEvent(place, location,mDefaultIcon);
            EventBus.getDefault().postSticky(event);
            openInContent("place-details", "near-me", true);        		
        }
        else{
	        Place place = ((PlaceListAdapter) mPlaceList.getAdapter()).getItem(position);
	
	        Track.trackEvent(getActivity().getBaseContext(), "near-me",
	                "choose-bussiness", place.getName(), -1l);
	            HashMap<String, Object> props = new HashMap<String, Object>();
	        props.put("near-me-business", place.getName());
	        Track.trackMixPanelEvent(getActivity().getBaseContext(), "near-me-choose-business", props);
	
	        // Details are resolved and shown asynchronously when they must be fetched.
	        getPlaceDetails(place);
        }
    }

    private void getPlaceDetails(Place place) {
        if (place != null) {
            // Cached details from an earlier fetch are reused as they are.
            if (mPlaceDetailsMap.get(place.getPlaceId()) != null) {
                Logger.i("totally_pregnant", "Near me - place details was cached for: "
                        + place.getPlaceId());
                showPlaceDetails(mPlaceDetailsMap.get(place.getPlaceId()));
            } else if (TextUtils.isEmpty(place.getPlaceId())){
				//no place id: build the details from the place itself
            	PlaceDetails pd = new PlaceDetails(null,
            			place.getVicinity(), 
        				place.getInternational_phone_number(),             				  place.getIcon(),
        				place.getName(), place.getWebsite(),
        				0, place.getGeometry(), place.getWebsiteLabel());
                // The distance computed for the list is copied; details built here are not cached,
                // since there is no id to key them.
                pd.setDistance(place.getDistance());
                
            	showPlaceDetails(pd);
            }
            else{
                Logger.i("totally_pregnant",
                        "Near me - getting place details for: " + place.getPlaceId());
                // With this fragment as listener, the answer comes back through handlePlaceDetails
                // or handlePlaceDetailsError.
                new GooglePlacesManager(getActivity().getApplicationContext(), this, true)
                        .getPlaceDetails(place.getPlaceId());
            }
        }
    }

    @Override
    public void handlePlaceDetails(PlaceDetails placeDetails) {
        Logger.i("totally_pregnant",
                "Near me - handlePlaceDetails received place details for: "
                        + placeDetails.getPlace_id());
        // Measured from the current mLocation, which may differ from the location of the search
        // that listed the place.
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

        // for tablets send the place details if fragment is opened
        ShowPlaceDetailsEvent event = new ShowPlaceDetailsEvent(placeDetails, mLocation,mDefaultIcon);
        EventBus.getDefault().postSticky(event);

        if (WeeksApp.isTablet()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            PlaceDetailsFragment f = (PlaceDetailsFragment) fragmentManager
                    .findFragmentByTag(TAG_PLACE_DETAILS);
            // The first tap adds the fragment; a later tap updates it only for a different place,
            // or for one without an id, which cannot be compared.
            if (f == null) {
                PlaceDetailsFragment newFrag = new PlaceDetailsFragment();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.add(R.id.near_me_details_container, newFrag, TAG_PLACE_DETAILS);
                trans.commit();
            } else if (TextUtils.isEmpty(placeDetails.getPlace_id()) || !placeDetails.getPlace_id().equals(f.getPlaceDetailsId())){
                // Not same place
                f.setDefaultIcon(mDefaultIcon);
                f.setPlaceDetails(placeDetails);
            }
        } else {
            // On phones the details open as a separate screen that reads the sticky event.
            openInContent("place-details", "near-me", true);
        }
    }

    private void lockPlaceMutex() {
        try {
            // Blocks until the single permit is free; each caller pairs it with releasePlaceMutex.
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
        // Runs on the UI thread, since the spinner and its adapter are views.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSpinnerAdapter.setCategoryList(getAllCategories());
                int firstPosition;
                // Case first time
                if (mCurrentKeyword == null) {
                    firstPosition = mSpinnerAdapter.getFirstKeywordPosition();
                } else { // Case keyword already chosen
                    firstPosition = mSpinnerAdapter.getKeywordPosition(mCurrentKeyword);
                }
                // Selecting fires onItemSelected, which sets the keyword and, outside branded
                // mode, starts the search. A keyword already chosen, such as one from the sticky
                // event, keeps its position.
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
        if (event.getApiType() == ServerCommunication.ApiTypes.GetPlaces) {
            GetPlacesResponse res = (GetPlacesResponse) event.getResponse();
            // A GetPlaces reply without a body is handled as a failed search.
            if (res == null) {
                handlePlacesError();
            } else {
                PlacesResult pr = new PlacesResult(res.getResults(), res.getNextPageToken());
                // The response is paired with the keyword and location of the request.
                handlePlaces(pr, mRequestKeyword, mRequestLocation);
            }
        }
        else if(event.getApiType() == ServerCommunication.ApiTypes.GetLocation){
        	// The brand list replaces the static list, is shown at once and gets coordinates from
        	// the background task as it finishes.
        	mLocationResponseList = (List<LocationResponse>)event.getResponse();
        	new UpdateLatLng().execute();
        	((PlaceListAdapterBrand)mPlaceList.getAdapter()).setPlaceList(mLocationResponseList);
            mListProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleNetworkSuccessEventList(List<LocationResponse> res) {
    }

    @Override
    protected void handleNetworkFailure(onNetworkErrorEvent onNetworkErrorEvent) {
        // Any network failure clears the search flag and shows the no-connection dialog.
        handlePlacesError();
    }

    /**
     * Sets distances on the place objects themselves, so the cached result holds them too.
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
        // distanceTo gives metres, divided here into kilometres: 2500 m becomes 2.5 km.
        return anchor.distanceTo(placeLocation) / 1000f;
    }

    /**
     * Looks up the city name, up to five matches, and uses the first. With no match, an
     * IOException or no activity, the item keeps the coordinates it had. The lookup blocks, so it
     * runs from UpdateLatLng's background thread.
     */
    void getLatLng(LocationResponse locationResponse){
        if (getActivity() != null) {
                Geocoder geocoder = new Geocoder(getActivity());
                try {
                    List<Address> addresses = geocoder.getFromLocationName(locationResponse.getCity(), 5);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        locationResponse.setLat(address.getLatitude());
                        locationResponse.setLng(address.getLongitude());
                    }
                } catch (IOException ignored) {
                }
        }
    }

    /**
     * Geocodes every brand location off the UI thread; an exception on one item is printed and the
     * loop moves on to the next. onPostExecute runs on the UI thread and makes the adapter redraw
     * with the new coordinates.
     */
    class UpdateLatLng extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            for(LocationResponse locationResponse : mLocationResponseList){
                try {
                    getLatLng(locationResponse);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ((PlaceListAdapterBrand)mPlaceList.getAdapter()).notifyDataSetChanged();
        }
    }

}
