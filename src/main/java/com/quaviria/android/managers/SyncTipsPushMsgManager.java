/*
 * Fetches daily tips and weekly push messages from the server and stores each as a JSON string on
 * the application object. One lazily created instance is registered with the EventBus. sync queues
 * both requests, and the success handler tells the replies apart by API type, so they may arrive
 * in either order.
 */
package com.quaviria.android.managers;

import android.util.Log;

import com.galrino.Logger;
import com.google.gson.Gson;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.DailyTip;
import com.quaviria.android.data.WeeklyPush;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetDailyTipsRequest;
import com.quaviria.android.network.request.GetWeeklyPushRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SyncTipsPushMsgManager implements ServerCommunication.IOnNetworkResultListener {

    private static final String TAG = "SyncTipsPushMsgManager";

    public static SyncTipsPushMsgManager mInstance;

    /**
     * The instance is registered with the EventBus only when it is first created, so its onEvent
     * methods are subscribed once.
     */
    public static SyncTipsPushMsgManager getInstance() {
        if (mInstance == null) {
            mInstance = new SyncTipsPushMsgManager();
            EventBus.getDefault().register(mInstance);
        }
        return mInstance;
    }

    public void sync() {
        GetDailyTipsRequest request = new GetDailyTipsRequest();
        ServerCommunication.getInstance(WeeksApp.getContext()).addToRequestQueue(request, this);

        GetWeeklyPushRequest pushRequest = new GetWeeklyPushRequest();
        ServerCommunication.getInstance(WeeksApp.getContext()).addToRequestQueue(pushRequest, this);
    }

    @Override
    public void onEvent(onNetworkSuccessResponseEvent event) {
        if (event.getApiType() == ServerCommunication.ApiTypes.GetDailyTips) {
            // The response is cast to the list type that matches its API type. Gson then turns it
            // back into a JSON array string for storage.
            List<DailyTip> list = (List<DailyTip>)event.getResponse();
            Gson gson = new Gson();
            String data = gson.toJson(list);
            WeeksApp app = (WeeksApp)WeeksApp.getContext();
            app.setDailyTips(data);
            Log.i(TAG, "Daily Tips");
        } else if (event.getApiType() == ServerCommunication.ApiTypes.GetWeeklyPush) {
            List<WeeklyPush> list = (List<WeeklyPush>)event.getResponse();
            Gson gson = new Gson();
            String data = gson.toJson(list);
            WeeksApp app = (WeeksApp)WeeksApp.getContext();
            app.setWeeklyPushMessages(data);
            Log.i(TAG, "Weekly Push Messages");
        }
    }

    @Override
    public void onEvent(onNetworkErrorEvent event) {
        // Failures are only logged, so a failed call leaves whatever the application object held
        // before untouched.
        Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
    }

}
