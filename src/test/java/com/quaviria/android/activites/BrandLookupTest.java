package com.quaviria.android.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.quaviria.android.H6Screens;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.BrandImageUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The first run's brand lookup: the zip dialog of ChooseCountryActivity sends GetBrandDetailsRequest
 * to the REST stand-in, whose data (stubs/rest/data/brands.json) brands 10001-10003 and leaves 90210
 * unbranded. The stand-in on 127.0.0.1:8089 is started here unless it already runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandLookupTest {

    private WeeksApp app;
    private ActivityController<ChooseCountryActivity> controller;

    @BeforeClass
    public static void startRest() throws Exception {
        H6Screens.startRest();
    }

    @AfterClass
    public static void stopRest() throws Exception {
        H6Screens.stopRest();
    }

    @Before
    public void setUp() {
        app = (WeeksApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // a known country: the activity asks for the zip code at once
        app.setCountry(WeeksApp.CountryEnum.USA);
    }

    @After
    public void tearDown() {
        // onDestroy unregisters the activity from the process-wide EventBus
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Types the zip into the activity's dialog and waits for the hand-off to SplashActivity. */
    private Intent lookUp(String zip) throws InterruptedException {
        controller = Robolectric.buildActivity(ChooseCountryActivity.class, new Intent(app, ChooseCountryActivity.class));
        ChooseCountryActivity activity = controller.setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_personalize_name)).setText(zip);
        dialog.findViewById(R.id.dialog_dailytip_btn_share).performClick();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the REST stand-in on 127.0.0.1:8089 (bash stubs/rest/start.sh)", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void brandedPostalCodeStoresTheBrand() throws Exception {
        lookUp("10002");

        assertEquals("Branded", app.getAppType());
        assertEquals(7, app.getBrandId());
        assertEquals("10002", app.getZipCode());
        assertEquals("Riverside Women's Hospital", app.getBrandName());
        assertEquals("nurses@riverside.example", app.getBrandEmail());
        assertEquals("+1 212-555-0100", app.getBrandPhoneNumber());
        assertTrue(app.getBrandDisclaimer().startsWith("Answers come from Riverside"));
        assertTrue(app.isShowInAppClassesInBrand());
        assertEquals("Riverside Videos", app.getVideoTitle());
        assertEquals("40", app.getBrandSupportedWeeks());
        JSONArray tools = new JSONArray(app.getToolArrayString());
        assertEquals(9, tools.length());
        assertEquals("Hospital Tour", tools.getJSONObject(4).getString("linkToolLabel"));
        assertTrue(app.getBrandLogoUrl().endsWith("/media/brand7_icon.png"));
        // the splash image is saved before the hand-off
        Bitmap splash = BrandImageUtils.loadImageFromStorage("brand_splash_image.png", app);
        assertNotNull(splash);
        assertEquals(240, splash.getWidth());
        // logo and default location load in the background
        Bitmap logo = null;
        for (int i = 0; i < 300 && (logo == null
                || BrandImageUtils.loadImageFromStorage("default_location.png", app) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            logo = BrandImageUtils.loadImageFromStorage("brand_logo_image.png", app);
            Thread.sleep(10);
        }
        assertNotNull(logo);
        assertNotNull(BrandImageUtils.loadImageFromStorage("default_location.png", app));
    }

    @Test
    public void unbrandedPostalCodeMakesTheAppGeneric() throws Exception {
        lookUp("90210");

        assertEquals("Generic", app.getAppType());
        assertEquals(-1, app.getBrandId());
        assertEquals("90210", app.getZipCode());
        JSONArray tools = new JSONArray(app.getToolArrayString());
        assertEquals(9, tools.length());
        assertEquals("Birth Plan", tools.getJSONObject(0).getString("linkToolLabel"));
        assertNull(BrandImageUtils.loadImageFromStorage("brand_splash_image.png", app));
        // the server's unbranded answer, not a failed request (which also ends Generic, untracked)
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Track")) {
            tracked |= item.msg.contains("Zip-To-Brand/Generic/90210");
        }
        assertTrue(tracked);
    }
}
