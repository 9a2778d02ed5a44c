/*
 * Reports a successful server call as an untyped Object plus its ApiTypes value, so a receiver can
 * check the API type before casting the response.
 */
package com.quaviria.android.events;

import com.quaviria.android.network.ServerCommunication;

public class onNetworkSuccessResponseEvent {
    private Object mResponse;
    private ServerCommunication.ApiTypes mApiType;

    public onNetworkSuccessResponseEvent(Object response, ServerCommunication.ApiTypes apiType){
        mResponse = response;
        mApiType = apiType;
    }

    public Object getResponse(){
        return mResponse;
    }

    public ServerCommunication.ApiTypes getApiType(){
        return mApiType;
    }
}
