/*
 * Base fragment for screens that load a full-screen interstitial ad and run the subclass's
 * showVideo once that ad has been dismissed. mShowVideo links the steps: showIntestitial sets it,
 * and the next onResume takes the showVideo branch and clears the flag instead of loading again.
 * mInterstitial stays null until the first resume, so callers check isIntestitialReady before
 * showIntestitial.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quaviria.android.R;

public abstract class IntestitialFragment
    extends BaseFragment
{
    private InterstitialAd mInterstitial;
    private boolean mShowVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts false on each create, so the first resume loads an ad instead of calling
        // showVideo.
        mShowVideo = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        handleInterstitialAd();
    }

    protected void showIntestitial() {
        mInterstitial.show();

        mShowVideo = true;
    }

    protected boolean isIntestitialReady() {
        return (mInterstitial != null && mInterstitial.isLoaded());
    }

    private void handleInterstitialAd() {
        if (mShowVideo) {
            // Cleared before showVideo so that the resume after that loads a new ad rather than
            // running showVideo again.
            mShowVideo = false;
            showVideo();
        }

        else {
            initIntestitialAd();
        }
    }

    private void initIntestitialAd() {
        // An ad that is already loaded is kept. Otherwise a new ad object is created and a request
        // is started.
        if (mInterstitial == null || !mInterstitial.isLoaded()) {
            mInterstitial = new InterstitialAd(getActivity());
            mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("C63F2344BBF942B7F55B8EBA4AA3CF27")
                    .build();
            mInterstitial.loadAd(adRequest);
        }
    }

    protected abstract void showVideo();
}
