/*
 * Base for FAQ screens: loads FAQ rows through a CursorLoader and fetches expert questions from
 * the server into a static map keyed by week, then asks the subclass to redraw. The fragment is on
 * the EventBus only between onStart and onStop, which is when week changes and network results
 * reach it. Subclasses supply onWeekChanged and updateView.
 */
package com.quaviria.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.ExpertQAndAObject;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.WeekChangedEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetExpertQuestionsRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FaqBaseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ServerCommunication.IOnNetworkResultListener {

    /**
     * The column indices follow the order of PROJECTION, so changing one needs the other.
     */
    protected interface FaqsQuery {
        int _LOADER_ID = 1;
        String[] PROJECTION = {
                "_id",
                "faq_question",
                "faq_answer",
                "faq_tag",
        };

        int ITEM_ID = 0;
        int QUESTION = 1;
        int ANSWER = 2;
        int TAG = 3;
    }

    protected static final String SELECTED_QUESTION = "selectedQuestion";
    /**
     * Static, so shared by every instance and kept across screens; getExpertQuestionsList treats a
     * non-empty map as already loaded.
     */
    public static HashMap<Integer, ArrayList<ExpertQAndAObject>> sWeekToQuestionsMap = new HashMap<>();

    public FaqBaseFragment() {
    }

    protected boolean displayAskButton(){
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        // Tablets query the last-weeks URI and phones the by-week URI, with the same projection
        // and no selection or sort order.
        if(WeeksApp.isTablet())
            loader = new CursorLoader(getActivity(), Contract.Faq.URI_BY_LAST_WEEKS, FaqsQuery.PROJECTION, null, null, null);
        else
            loader = new CursorLoader(getActivity(), Contract.Faq.URI_BYWEEK, FaqsQuery.PROJECTION, null, null, null);

        return loader;

    }

    @Override
    protected int getLoaderId(){
        return FaqsQuery._LOADER_ID;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Paired with unregister in onStop; events posted while stopped are not delivered to this
        // fragment.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop(){
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public void onEvent(WeekChangedEvent event){
        onWeekChanged(event.getWeek());
    }

    protected abstract void onWeekChanged(int week);

    protected void getExpertQuestionsList(){

        // Asks the server only when the map is empty; an empty reply leaves it empty, so the next
        // call asks again.
        if(sWeekToQuestionsMap.size() == 0) {
            GetExpertQuestionsRequest request = new GetExpertQuestionsRequest();
            ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);
        }

    }

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event){
        if(event.getApiType() == ServerCommunication.ApiTypes.GetExpertQuestions){

            // Unchecked cast: the response for this api type must be a list of ExpertQAndAObject.
            ArrayList<ExpertQAndAObject> expList = (ArrayList) event.getResponse();

            if (expList != null && expList.size() > 0) {
                // Cleared only when the reply has items, so an empty reply keeps older data.
                // Example: questions for weeks 3, 3 and 5 give key 3 with two items and key 5 with
                // one.
                sWeekToQuestionsMap.clear();
                for(ExpertQAndAObject object : expList){
                    if(sWeekToQuestionsMap.get(object.getWeek()) == null){
                        sWeekToQuestionsMap.put(object.getWeek(), new ArrayList<ExpertQAndAObject>());
                    }

                    sWeekToQuestionsMap.get(object.getWeek()).add(object);
                }

            }

            // Called even when the reply was empty or null.
            updateView();
        }
    }

    @Override
    public void onEvent(onNetworkErrorEvent event){

        Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
        // Any failed api call, not only the questions request, shows the dialog.
        showNoInternetDialog();

    }


    protected void showNoInternetDialog() {

        String caption = getString(R.string.near_me_enter_error_title);
        StandardDialog dialog = StandardDialog.getInstance(null, caption, getString(R.string.near_me_enter_error), getString(R.string.near_me_enter_error_btn));
        dialog.show(getChildFragmentManager(), null);
    }

    protected abstract void updateView();


}
