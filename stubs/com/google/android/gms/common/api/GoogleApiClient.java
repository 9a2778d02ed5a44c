// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which is
// not served here. Sign-in never succeeds: connect() reports onConnectionFailed (services missing,
// no resolution) on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mFailedListeners);
        }
    }

    private final List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnecting;

    private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
        mFailedListeners = failedListeners;
    }

    public void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                for (OnConnectionFailedListener l : mFailedListeners) {
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean isConnected() {
        return false;
    }
}
