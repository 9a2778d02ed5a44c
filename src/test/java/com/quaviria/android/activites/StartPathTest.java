package com.quaviria.android.activites;

import static com.quaviria.android.AppTestSupport.connectParse;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.galrino.ui.radialmenu.RadialMenuView;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.parse.ParseDotComService;
import com.quaviria.android.fragments.ChooseCountryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/**
 * The first run on a clean install: ChooseCountryActivity finds the location, loads the bundled
 * content, asks for the zip code, and hands on to SplashActivity, which starts PreviewActivity and
 * its wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppTestSupport.ONLINE_AND_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.0);
        here.setLongitude(10.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** Runs the services the app started, as the system would; true if it ran any. */
    private boolean runStartedServices() {
        Intent intent;
        boolean ran = false;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ParseDotComService.class.getName().equals(intent.getComponent().getClassName())
                    && !ParseDotComService.ACTION_SYNC.equals(intent.getAction())) {
                Robolectric.buildIntentService(ParseDotComService.class, intent).create().handleIntent();
                ran = true;
            }
        }
        return ran;
    }

    /** Starts the launcher and returns the zip dialog it opens once the content is loaded. */
    private Dialog startToZipDialog(ChooseCountryActivity activity) throws Exception {
        boolean[] loaded = {false};
        waitFor("the zip dialog", () -> {
            loaded[0] |= runStartedServices();
            Dialog d = ShadowDialog.getLatestDialog();
            return loaded[0] && d != null && d.isShowing() && d.findViewById(R.id.dialog_personalize_name) != null;
        });
        // LoadingComplete's handler runs now; the getBrandInfo it hands to the main
        // thread runs later, after the user's tap (a late one must not start Splash again)
        Thread.sleep(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cleanInstallReachesSplashThenPreview() throws Exception {
        Intent launch = new Intent(app, ChooseCountryActivity.class).putExtra("com.parse.Data", "{\"alert\":\"hi\"}");
        ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class, launch).setup().get();

        Dialog zip = startToZipDialog(activity);
        assertEquals(WeeksApp.CountryEnum.INTERNATIONAL, ((WeeksApp) app).getCountry());

        zip.findViewById(R.id.dialog_personalize_btn_close).performClick();
        idle();

        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(splashIntent);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull("splash started once", shadowOf(activity).getNextStartedActivity());
        assertEquals("Generic", ((WeeksApp) app).getAppType());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ParseDotComService.ACTION_SYNC, sync.getAction());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent preview = null;
        for (int i = 0; i < 500 && preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            preview = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("PreviewActivity started", preview);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("extras forwarded", "{\"alert\":\"hi\"}", preview.getStringExtra("com.parse.Data"));
        assertTrue(splash.isFinishing());

        PreviewActivity home = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        idle();
        RadialMenuView wheel = (RadialMenuView) home.findViewById(R.id.activity_preview_wheel_view);
        String[] names = new String[6];
        for (int i = 0; i < names.length; i++) {
            names[i] = wheel.getMenuItem(i).getName();
        }
        assertEquals(Arrays.asList("video", "faqs", "classes", "for-me", "myweek", "near-me"),
                Arrays.asList(names));
    }

    @Test
    public void splashLeftBeforeItsTimeGoesOnToPreviewOnReturn() throws Exception {
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        waitFor("the user row", () ->
                splash.get().getSupportLoaderManager().getLoader(SplashActivity.UserQuery.LOADER_ID) == null);
        // the user leaves before the logo's three seconds are up, and comes back
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent preview = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("PreviewActivity started", preview);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void reloadGoesOnToSplashWhenTheServerCannotBeReached() throws Exception {
        ((WeeksApp) app).setAppType("Generic");
        try (ServerSocket socket = new ServerSocket(0)) {
            connectParse("http://127.0.0.1:" + socket.getLocalPort() + "/parse/");
        }
        try {
            Intent reload = new Intent(app, ChooseCountryActivity.class)
                    .putExtra(ChooseCountryFragment.EXTRA_RELOAD_DATA, true)
                    .putExtra(ChooseCountryFragment.EXTRA_CHOSEN_COUNTRY,
                            WeeksApp.CountryEnum.stringValueOf(WeeksApp.CountryEnum.CANADA));
            ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class, reload).setup().get();
            waitFor("the reload's services", this::runStartedServices);
            idle();

            Intent splash = shadowOf(activity).getNextStartedActivity();
            assertNotNull("the reload does not wait for content that cannot come", splash);
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        } finally {
            connectParse(app.getString(R.string.parse_server_url));
        }
    }

    @Test
    public void blankZipIsIgnoredAndTheDialogStays() throws Exception {
        ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class,
                new Intent(app, ChooseCountryActivity.class)).setup().get();
        Dialog zip = startToZipDialog(activity);

        ((EditText) zip.findViewById(R.id.dialog_personalize_name)).setText("   ");
        zip.findViewById(R.id.dialog_dailytip_btn_share).performClick();
        idle();

        assertTrue(zip.isShowing());
        assertEquals("", ((WeeksApp) app).getZipCode());
        assertEquals("none", ((WeeksApp) app).getAppType());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
