/*
 * Keeps one process-wide Volley queue and feeds it requests built by BaseRequest subclasses.
 * getInstance creates the single instance on its first call and keeps that call's context in
 * sContext; contexts passed later are ignored. addToRequestQueue asks the request object for a
 * Volley Request and attaches an error listener that posts an onNetworkErrorEvent to the default
 * EventBus. Success events are posted by BaseRequest itself. getUrl and encodeToUTF print the
 * exception and return null on failure.
 */
package com.quaviria.android.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.request.BaseRequest;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ServerCommunication {

    /**
     * One value per endpoint. BaseRequest.getApiUrl builds the URL from it, and every success or
     * error event carries it so subscribers can tell responses apart.
     */
    public static enum ApiTypes {
        GetPlaceCategories,
        GetPlaces,
        GetSlangWords,
        GetBlogPosts,
        GetCheckLists,
        GetArticles,
        GetArticleDetails,
        GetBrand,
        GetLocation,
        GetExpertQuestions,
        GetClasses,
        GetEduClasses,
        GetVideos,
        GetGeoLocation,
        GetDailyTips,
        GetWeeklyPush
    }

    public static enum ErrorTypes {
        NO_RESPONSE,
        NO_SAMI_TOKEN,
        NO_INTERNET
    }

    /**
     * The two onEvent overloads match the event types posted to the default EventBus here and in
     * BaseRequest.
     */
    public interface IOnNetworkResultListener {
        void onEvent(onNetworkErrorEvent event);

        void onEvent(onNetworkSuccessResponseEvent event);
    }

    private RequestQueue mRequestQueue;
    private static ServerCommunication sServerCommunication;
    private static Context sContext;

    /**
     * sContext must be set before getRequestQueue runs, because it reads sContext to build the
     * queue.
     */
    protected ServerCommunication(Context ctx) {
        sContext = ctx;
        mRequestQueue = getRequestQueue();
    }

    public static synchronized ServerCommunication getInstance(Context context) {
        if (sServerCommunication == null) {
            sServerCommunication = new ServerCommunication(context);
        }
        return sServerCommunication;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(sContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(final BaseRequest req, IOnNetworkResultListener listener) {
        Request r = req.getRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage can return null, for example for a Volley error built
                // without a message.
                EventBus.getDefault().post(new onNetworkErrorEvent(error.getLocalizedMessage(), req.getApiType()));
            }
        }, sContext);

        getRequestQueue().add(r);
    }

    protected static URL getUrl(String url) {
        URL ans = null;
        try {
            ans = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ans;
    }

    public static String encodeToUTF(String value) {
        String ans = null;
        try {
            // Spaces become '+' and reserved characters are percent-encoded, so "a b&c" gives
            // "a+b%26c". A null value throws inside the try, and null is returned.
            ans = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ans;
    }

}
