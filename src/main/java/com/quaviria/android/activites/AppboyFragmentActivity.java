package com.quaviria.android.activites;

import android.support.v4.app.FragmentActivity;

import com.quaviria.android.utils.Track;

/**
 * Base of the Appboy screens: a support FragmentActivity that keeps an Appboy session open while
 * it is visible.
 */
public class AppboyFragmentActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Track.openAppboySession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Track.closeAppboySession(this);
    }
}
