package com.quaviria.android.activites;

import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static com.quaviria.android.AppTestSupport.weeksApp;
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
import android.widget.EditText;

import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.utils.BrandImageUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        app = weeksApp();
        shadowOf(app).grantPermissions(AppTestSupport.ONLINE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // a known country: the activity asks for the zip code at once
        app.setCountry(WeeksApp.CountryEnum.USA);
    }

    @After
    public void tearDown() {
        // onDestroy unregisters the activity from the process-wide EventBus
        AppTestSupport.closeAll();
    }

    /** Types the zip into the activity's dialog and waits for the hand-off to SplashActivity. */
    private Intent lookUp(String zip) throws Exception {
        ChooseCountryActivity activity = start(ChooseCountryActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_personalize_name)).setText(zip);
        dialog.findViewById(R.id.dialog_dailytip_btn_share).performClick();
        Intent[] next = new Intent[1];
        waitFor("an answer from the REST stand-in on 127.0.0.1:8089 (bash stubs/rest/start.sh)",
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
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
        waitFor("the logo and the default location",
                () -> BrandImageUtils.loadImageFromStorage("brand_logo_image.png", app) != null
                        && BrandImageUtils.loadImageFromStorage("default_location.png", app) != null);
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
        assertTrue(tracked("Zip-To-Brand/Generic/90210"));
    }

    @Test
    public void postalCodeWithASpaceReachesTheServer() throws Exception {
        lookUp("SW1A 1AA");

        assertEquals("SW1A 1AA", app.getZipCode());
        assertTrue(tracked("Zip-To-Brand/Generic/SW1A 1AA"));
    }

    private static boolean tracked(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Track")) {
            if (item.msg.contains(event)) {
                return true;
            }
        }
        return false;
    }
}
