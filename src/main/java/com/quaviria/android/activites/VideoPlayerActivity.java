/*
 * Hosts a full-screen player that builds a bare FrameLayout as its only view and fills it with
 * either a video player fragment or an offline fragment, depending on whether a network connection
 * is available. The player fragment gets the launching intent's extras copied into its arguments.
 * The offline fragment calls back into loadFragment on reload, so the connectivity check repeats
 * until the player can be shown. Both fragments go into the same container under the same tag, so
 * each replace swaps out whichever one is present. On phones the screen is held in landscape for
 * video and portrait for the offline screen, and the tracking session opens in onStart and closes
 * in onStop.
 */
package com.quaviria.android.activites;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.fragments.OfflineFragment;
import com.quaviria.android.fragments.VideoPlayerFragment;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

public class VideoPlayerActivity extends SherlockFragmentActivity {

    public static final String VIDEO_URI = "video_uri";
    public static final String HIGH_RES_URL = "high_res";
    public static final String LOW_RES_URL = "low_res";
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_3D = "VIDEO_3D";
    private static final String PLAYER_FRAGMENT = "playerFragment";

    /**
     * Id given to the code-built root view; every fragment transaction below uses it as the
     * container, so it must match the setId call in onCreate.
     */
    private static final int sContainerId = 73;

    public static final int UNINITIALIZED = -1;
    public static final String IS_BRANDED = "isbranded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootView = new FrameLayout(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The id has to be set before loadFragment runs, because replace finds the container view
        // by this id.
        rootView.setId(sContainerId);

        setContentView(rootView);

        loadFragment();
    }

    private void loadFragment() {
        if (Utils.internetConnectionAvailable(getBaseContext())) {
            initVideo();
        } else {
            showOffline();
        }
    }

    private void initVideo() {
        if (!WeeksApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_URI, getIntent().getStringExtra(VIDEO_URI));
        bundle.putString(HIGH_RES_URL, getIntent().getStringExtra(HIGH_RES_URL));
        bundle.putString(LOW_RES_URL, getIntent().getStringExtra(LOW_RES_URL));
        // Missing extras fall back to -1 for the id and week and to false for both flags, so the
        // fragment receives a value for every key.
        bundle.putLong(BaseColumns._ID, getIntent().getLongExtra(BaseColumns._ID, -1));
        bundle.putInt("week", getIntent().getIntExtra("week", -1));
        bundle.putString(VIDEO_TITLE, getIntent().getStringExtra(VIDEO_TITLE));
        bundle.putBoolean(VIDEO_3D, getIntent().getBooleanExtra(VIDEO_3D, false));
        bundle.putBoolean(IS_BRANDED, getIntent().getBooleanExtra(IS_BRANDED, false));
        fragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(sContainerId, fragment, PLAYER_FRAGMENT)
                .commit();
    }

    private void showOffline() {
        if (!WeeksApp.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        OfflineFragment fragment = OfflineFragment.getInstance(new OfflineFragment.OfflineListener() {
            @Override
            public void onReload() {
                loadFragment();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(sContainerId, fragment, PLAYER_FRAGMENT)
                .commit();
    }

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
