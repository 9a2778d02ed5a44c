/*
 * Base for "near me" screens that fetch the place category list from the server and index every
 * keyword to its id. It listens on the event bus for the fragment's lifetime, takes category
 * results into its own state, and passes any other API success or failure to subclass hooks.
 * Subclasses call getCategoryList, then read getAllCategories or findCategoryCode once
 * onCategoriesUpdated fires. Every network failure also shows a no-internet dialog.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.data.PlaceCategoryObject;
import com.quaviria.android.data.PlaceKeywordObject;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetPlaceCategoriesRequest;
import com.quaviria.android.network.response.GetPlaceCategoriesResponse;
import com.quaviria.android.network.response.LocationResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NearMeBaseFragment extends BaseFragment implements ServerCommunication.IOnNetworkResultListener {

    private ArrayList<PlaceCategoryObject> mAllCategories;
    /**
     * Maps each keyword string to that keyword's id; if two keywords share a string, the one seen
     * last wins.
     */
    private Map<String, Integer> mAllKeywordsCategoryCode = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so events reach this fragment only between
        // these two callbacks.
        EventBus.getDefault().register(this);

        mAllCategories = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    protected ArrayList<PlaceCategoryObject> getAllCategories(){
        return mAllCategories;
    }

    /**
     * The keyword must already be in the map, which is filled only after categories arrive. An
     * absent key gives null, and unboxing that to int throws a NullPointerException.
     */
    protected int findCategoryCode(String keyword){
        return mAllKeywordsCategoryCode.get(keyword);
    }

    /**
     * Returns at once; the result comes back later through one of the onEvent methods.
     */
    protected void getCategoryList() {
        ServerCommunication.getInstance(getActivity().getApplicationContext()).addToRequestQueue(
                new GetPlaceCategoriesRequest(), this);
    }

    protected abstract void handleNetworkSuccessEventList(List<LocationResponse> list);

    protected void handleNetworkSuccessEvent(onNetworkSuccessResponseEvent event) {

    }

    protected void handleNetworkFailure(onNetworkErrorEvent onNetworkErrorEvent) {

    }

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event) {
        // Only category responses change this class's state; every other API type goes to
        // handleNetworkSuccessEvent.
        if (event.getApiType() == ServerCommunication.ApiTypes.GetPlaceCategories) {
            Logger.d("totally_pregnant", "Got place categories from the server");
            // got all the place categories from the server
            GetPlaceCategoriesResponse res = (GetPlaceCategoriesResponse) event.getResponse();

            // On a null response, the previous categories and keyword map stay as they were and no
            // callback runs.
            if (res != null) {
                mAllCategories.clear();
                mAllCategories.addAll(res.getCategories());

                // update the keywords list
                mAllKeywordsCategoryCode.clear();
                // The map is rebuilt from the fresh list, so keywords the server no longer sends
                // do not linger.
                for (PlaceCategoryObject p : mAllCategories) {
                    for (PlaceKeywordObject keyword : p.getKeywords()) {
                        mAllKeywordsCategoryCode.put(keyword.getKeyword(), keyword.getId());
                    }
                }

                // Runs only after both the list and the map are rebuilt, so the subclass sees them
                // in step.
                onCategoriesUpdated();
            }

            return;
        } else {
            handleNetworkSuccessEvent(event);
            return;
        }
    }

    protected abstract void onCategoriesUpdated();
    protected abstract void onCategoriesNotFound();


    @Override
    public void onEvent(onNetworkErrorEvent event) {
        Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
        // Shown for every failed API, category requests included, before the failure is
        // dispatched.
        showNoInternetDialog();

        if (event.getApiType() == ServerCommunication.ApiTypes.GetPlaceCategories) {
            onCategoriesNotFound();
            return;
        } else {
            handleNetworkFailure(event);
        }
    }

    protected void showNoInternetDialog() {
        // A failure may arrive while the screen is stopped, after its state was saved
        getChildFragmentManager().beginTransaction().add(StandardDialog.getInstance(null, getString(R.string.near_me_enter_error_title),
                getString(R.string.near_me_enter_error), getString(R.string.near_me_enter_error_btn)), null).commitAllowingStateLoss();
    }

    /**
     * This base class supplies no loader of its own.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void populateUIFromData(Cursor newData) {

    }

    @Override
    protected int getLoaderId() {
        return 0;
    }

}
