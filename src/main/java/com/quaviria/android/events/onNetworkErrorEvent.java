/*
 * Reports a failed server call as a message paired with the ServerCommunication.ApiTypes value
 * naming which API failed, so errors from different requests can be told apart.
 */
package com.quaviria.android.events;

import com.quaviria.android.network.ServerCommunication;

public class onNetworkErrorEvent {
    private String mMessage;
    private ServerCommunication.ApiTypes mApiType;

    public onNetworkErrorEvent(String message, ServerCommunication.ApiTypes apiType){
        mMessage = message;
        mApiType = apiType;

    }

    public String getMessage(){
        return mMessage;
    }

    public ServerCommunication.ApiTypes getApiType(){
        return mApiType;
    }
}
