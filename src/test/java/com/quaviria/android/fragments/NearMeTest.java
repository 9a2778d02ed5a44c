package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.address;
import static com.quaviria.android.AppTestSupport.geocodeTo;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.adapters.PlaceListAdapter;
import com.quaviria.android.adapters.PlaceListAdapterBrand;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.network.ServerCommunication;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Near me against the REST stand-in (stubs/rest): categories, places of a keyword near the user,
 * the next page, a place typed in the search box, place details, and a brand's own locations.
 */
@RunWith(RobolectricTestRunner.class)
public class NearMeTest {

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        AppTestSupport.setUp(AppTestSupport.ONLINE);
        NearMeInContent.mLocationResponseList = new ArrayList<>();
        // the user is at Penn Station, New York
        Location here = new Location("test");
        here.setLatitude(40.7506);
        here.setLongitude(-73.9972);
        weeksApp().setLocation(here);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
        AppTestSupport.restoreGeocoder();
    }

    @Test
    public void listsTheFirstKeywordsPlacesNearestFirstAndAppendsTheNextPage() throws Exception {
        ContentActivity activity = openInContent("near-me");
        ListView list = (ListView) activity.findViewById(R.id.near_me_list);
        waitFor("places", () -> list.getAdapter().getCount() > 0);

        // "baby store" is the keyword flagged to be shown first: five of its seven places near here
        PlaceListAdapter adapter = (PlaceListAdapter) list.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("Tiny Toes Outlet", adapter.getItem(0).getName());
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i - 1).getDistance() <= adapter.getItem(i).getDistance());
        }
        View row = adapter.getView(2, null, list);
        assertEquals("Little Sprouts Baby Boutique", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
        assertEquals("0.7km", ((TextView) row.findViewById(R.id.place_distance)).getText().toString());

        View more = activity.findViewById(R.id.near_me_more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor("the next page", () -> adapter.getCount() > 5);

        assertEquals(7, adapter.getCount());
        assertEquals("Tiny Toes Outlet", adapter.getItem(0).getName());
        assertEquals("Queens Cradle Co.", adapter.getItem(6).getName());
        assertEquals(14.1f, adapter.getItem(6).getDistance(), 0.1f);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aFailureWhileTheScreenIsStoppedStillGivesItsDialog() throws Exception {
        ContentActivity activity = openInContent("near-me");
        Fragment nearMe = activity.getSupportFragmentManager().findFragmentByTag("near-me");
        AppTestSupport.controller(activity).pause().saveInstanceState(new Bundle()).stop();
        AppTestSupport.postWithoutFailureIn(NearMeBaseFragment.class,
                new onNetworkErrorEvent("timeout", ServerCommunication.ApiTypes.GetPlaces));
        idle();
        assertTrue(nearMe.getChildFragmentManager().getFragments().get(0) instanceof StandardDialog);
    }

    @Test
    public void withoutALocationAsksForAPlaceAndSearchesNearTheAddressTyped() throws Exception {
        weeksApp().setLocation(null);
        ContentActivity activity = openInContent("near-me");
        Fragment nearMe = activity.getSupportFragmentManager().findFragmentByTag("near-me");

        StandardDialog dialog = null;
        for (Fragment f : nearMe.getChildFragmentManager().getFragments()) {
            if (f instanceof StandardDialog) {
                dialog = (StandardDialog) f;
            }
        }
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.near_me_enter_place),
                dialog.getArguments().getString("contentText"));
        // the categories still arrive, but no place is searched for without a location
        Spinner categories = (Spinner) activity.findViewById(R.id.near_me_category_spinner);
        waitFor("categories", () -> categories.getAdapter().getCount() > 0);
        ListView list = (ListView) activity.findViewById(R.id.near_me_list);
        assertEquals(0, list.getAdapter().getCount());

        // the user types a place: the geocoder's suggestions, less a blocked one, and the pick is searched
        geocodeTo(address("Abortion Ave, Chicago", 41.8858, -87.6181),
                address("Downtown Brooklyn, NY", 40.6928, -73.9903));
        AutoCompleteTextView box = (AutoCompleteTextView) activity.findViewById(R.id.near_me_search_box);
        box.requestFocus();
        box.setText("Brooklyn");
        waitFor("suggestions", () -> box.getAdapter().getCount() > 0);
        assertEquals(1, box.getAdapter().getCount());
        box.showDropDown();
        idle();
        box.setListSelection(0);
        box.performCompletion();
        assertEquals("Downtown Brooklyn, NY", box.getText().toString());
        waitFor("places near the address", () -> list.getAdapter().getCount() > 0);
        PlaceListAdapter adapter = (PlaceListAdapter) list.getAdapter();
        assertEquals("Brooklyn Baby Depot", adapter.getItem(0).getName());
        assertEquals(0.6f, adapter.getItem(0).getDistance(), 0.05f);
    }

    @Test
    public void aPlacesDetailsHideTheEmptyWebsiteRowAndMapThePlace() throws Exception {
        ContentActivity activity = openInContent("near-me");
        ListView list = (ListView) activity.findViewById(R.id.near_me_list);
        waitFor("places", () -> list.getAdapter().getCount() > 0);

        list.performItemClick(null, 0, 0);
        waitFor("the details", () -> activity.getSupportFragmentManager().findFragmentByTag("place-details") != null
                && activity.findViewById(R.id.place_details_name) != null);

        assertEquals("Tiny Toes Outlet", text(activity, R.id.place_details_name));
        assertEquals("+1 212-555-0115", text(activity, R.id.place_details_phone));
        assertEquals("0.5km", text(activity, R.id.place_details_distance));
        assertEquals("500 8th Ave, New York", text(activity, R.id.place_details_address));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.place_details_phone_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.place_details_website_container).getVisibility());
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("place-details");
        assertTrue(details.getChildFragmentManager().findFragmentById(R.id.map_container_fl) instanceof MapFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletTheDetailsPaneFollowsTheTappedPlaceAndSurvivesTheClaimPage() throws Exception {
        ContentActivity activity = openInContent("near-me");
        ListView list = (ListView) activity.findViewById(R.id.near_me_list);
        waitFor("places", () -> list.getAdapter().getCount() > 0);

        list.performItemClick(null, 0, 0);
        waitFor("the details pane", () -> activity.findViewById(R.id.place_details_name) != null);
        assertEquals("Tiny Toes Outlet", text(activity, R.id.place_details_name));
        assertEquals(View.GONE, activity.findViewById(R.id.place_details_website_container).getVisibility());

        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("Little Sprouts Baby Boutique", text(activity, R.id.place_details_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.place_details_website_container).getVisibility());
        assertEquals("sprouts.example", text(activity, R.id.place_details_website));

        // the claim banner opens its page; coming back rebuilds the list, the details and the map
        activity.findViewById(R.id.near_me_claim_banner).performClick();
        idle();
        assertEquals("webview", activity.getCurrentFragmentKey());
        activity.onBackPressed();
        idle();
        assertEquals("Little Sprouts Baby Boutique", text(activity, R.id.place_details_name));
    }

    @Test
    public void aBrandedAppListsTheBrandsOwnLocationsWithTheirDistances() throws Exception {
        weeksApp().setAppType("Branded");
        weeksApp().setSharedPreferencesForBrand(7);
        ContentActivity activity = openInContent("near-me");
        ListView list = (ListView) activity.findViewById(R.id.near_me_list);
        waitFor("locations", () -> list.getAdapter().getCount() > 0);

        PlaceListAdapterBrand adapter = (PlaceListAdapterBrand) list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.near_me_category_spinner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.near_me_claim_banner).getVisibility());
        String[] names = new String[3];
        String[] distances = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            names[i] = ((TextView) row.findViewById(R.id.place_name)).getText().toString();
            distances[i] = ((TextView) row.findViewById(R.id.place_distance)).getText().toString();
        }
        assertEquals("Riverside Women's Hospital - Main Campus", names[0]);
        assertEquals("0.4km", distances[0]);
        assertEquals("Riverside Imaging Center", names[2]);
        assertEquals("2.1km", distances[2]);
    }

    private static String text(ContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
