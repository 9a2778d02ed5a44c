package com.quaviria.android.data.parse;

import static com.quaviria.android.AppTestSupport.connectParse;
import static com.quaviria.android.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The content sync (ParseDotComService) against the seeded parse-server of stubs/parse-server,
 * which .ci/run starts on 127.0.0.1:1337 before the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseSyncTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppTestSupport.ONLINE);
        resolver = app.getContentResolver();
        connectParse(app.getString(R.string.parse_server_url));
    }

    @Test
    public void syncFromCleanInstallFillsTheTablesScreensReadWithTheServerRows() throws Exception {
        String country = WeeksApp.CountryEnum.stringValueOf(WeeksApp.CountryEnum.USA);
        setUserCountry(country);

        ((WeeksApp) app).syncParse();
        runService(nextServiceIntent());

        // themes, and the user's theme chosen by the user's country
        assertEquals(new HashSet<>(Arrays.asList("International", "United States", "Canada", "United Kingdom")),
                new HashSet<>(column(Contract.Theme.URI, "themeName", null)));
        String themeId = column(Contract.Theme.URI, "objectId", "themeName='" + country + "'").get(0);
        assertEquals(themeId, column(Contract.User.CONTENT_URI, "theme", null).get(0));
        assertEquals(new HashSet<>(Arrays.asList("0", "1", "2", "3")),
                new HashSet<>(column(Contract.Premium.URI, "planID", null)));

        // the content file of the theme's language replaces the tables wholesale
        assertEquals(7, column(Contract.DailyTips.CONTENT_URI, "tip_text", "tip_text LIKE 'Server tip%'").size());
        assertEquals(3, column(Contract.Faq.CONTENT_URI, "faq_question", "faq_question LIKE 'Server FAQ%'").size());
        assertEquals(5, column(Contract.WeekInfo.URI_ALL, "weekinfo_title", "weekinfo_title LIKE 'Server week%'").size());
        assertEquals(5, column(Contract.Video.CONTENT_URI, "video_title", "video_title LIKE 'Server%'").size());
        assertNotNull(column(Contract.Video.CONTENT_URI, "video_vlogger_thumbnail", "video_channel='VLOG'").get(0));
        assertTrue(Long.parseLong(column(Contract.App.CONTENT_URI, "update_timestamp", null).get(0)) > 0);

        // classes with their in-app products and files
        assertEquals(3, column(Contract.Classes.URI, "classDisplayName", null).size());
        assertEquals(Arrays.asList("class_breathing_bundle", "class_breathing_bundle"),
                column(Contract.Classes.URI, "googleBundleIAP", "classDisplayName='Breathing for Birth'"));
        assertTrue(read(column(Contract.Classes.URI, "classFullDescription", "chapterNumber=2").get(0)).contains("Class description (server)"));

        // the sponsor of the user's country, the shops and shop promotion of the theme (or of none)
        assertEquals(Arrays.asList("Liberty Sponsor"), column(Contract.Sponsors.URI, "sponsorName", null));
        assertEquals(new HashSet<>(Arrays.asList("http://127.0.0.1:1337/parse/shop/usa", "http://127.0.0.1:1337/parse/shop/everywhere")),
                new HashSet<>(column(Contract.Shop.URI, "shopURL", null)));
        List<String> promoFiles = column(Contract.ShopPromotions.URI, "shop_promo_file", null);
        assertEquals(1, promoFiles.size());
        assertTrue(read(promoFiles.get(0)).contains("Shop promotion (server)"));

        // promotions of the theme, terms and the admin values
        assertTrue(read(column(Contract.Promotion.URI, "promotion_file", "promotion_screen='myweek'").get(0)).contains("My Week promotion"));
        assertEquals(Arrays.asList("1"), column(Contract.PromotionMapping.URI, "promotion_mapping_show_admob", "promotion_mapping_screen='video'"));
        assertTrue(read(column(Contract.App.CONTENT_URI, "terms", null).get(0)).contains("Terms and Conditions (server)"));
        assertEquals("http://127.0.0.1:1337/parse/fb/page", column(Contract.App.CONTENT_URI, "facebook", null).get(0));
        assertEquals("http://127.0.0.1:1337/parse/shop/cart", column(Contract.App.CONTENT_URI, "shop_cart_url", null).get(0));

        // the user row is saved to Parse, pointing at the theme and the free plan
        ParseObject user = new ParseQuery<ParseObject>("users").whereEqualTo("apID", Utils.getDeviceID(app)).find().get(0);
        assertEquals(country, user.getString("Country"));
        assertEquals(themeId, user.getParseObject("theme").getObjectId());
        assertEquals(column(Contract.Premium.URI, "objectId", "planID=2").get(0), user.getParseObject("premium").getObjectId());
    }

    @Test
    public void offlineStartLoadsTheBundledJsonAndTheNextSyncOnTheSameServiceReplacesIt() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        IntentServiceController<ParseDotComService> service = Robolectric.buildIntentService(ParseDotComService.class).create();

        ((WeeksApp) app).syncParse();
        service.get().onHandleIntent(nextServiceIntent());

        assertEquals(Arrays.asList("-1"), column(Contract.App.CONTENT_URI, "update_timestamp", null));
        assertTrue(column(Contract.Faq.CONTENT_URI, "faq_question", null).size() > 0);
        assertEquals(0, column(Contract.Faq.CONTENT_URI, "faq_question", "faq_question LIKE 'Server FAQ%'").size());
        assertEquals(0, column(Contract.Theme.URI, "themeName", null).size());

        shadowOf(cm).setActiveNetworkInfo(network);
        ((WeeksApp) app).syncParse();
        service.get().onHandleIntent(nextServiceIntent());

        assertEquals(3, column(Contract.Faq.CONTENT_URI, "faq_question", null).size());
        assertEquals(3, column(Contract.Faq.CONTENT_URI, "faq_question", "faq_question LIKE 'Server FAQ%'").size());
        service.destroy();
    }

    @Test
    public void connectionFailedWaitsForTheNetworkAndThenRetries() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connectParse("http://127.0.0.1:" + closedPort + "/parse/");

        ((WeeksApp) app).syncParse();
        runService(nextServiceIntent());
        assertEquals(0, column(Contract.Theme.URI, "themeName", null).size());

        // while the retry is pending, a sync that is neither forced nor the retry is dropped
        connectParse(app.getString(R.string.parse_server_url));
        ((WeeksApp) app).syncParse();
        runService(nextServiceIntent());
        assertEquals(0, column(Contract.Theme.URI, "themeName", null).size());

        // the network comes back: the receiver sends the retry, which syncs
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Intent retry = nextServiceIntent();
        assertNotNull(retry.getStringExtra("com.quaviria.android.KEY_RETRY_ID"));
        runService(retry);
        assertEquals(4, column(Contract.Theme.URI, "themeName", null).size());
        assertEquals(3, column(Contract.Faq.CONTENT_URI, "faq_question", "faq_question LIKE 'Server FAQ%'").size());
    }

    private void setUserCountry(String country) {
        ContentValues cv = new ContentValues();
        cv.put("Country", country);
        resolver.update(Contract.User.CONTENT_URI, cv, null, null);
    }

    private Intent nextServiceIntent() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ParseDotComService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void runService(Intent intent) {
        Robolectric.buildIntentService(ParseDotComService.class, intent).create().handleIntent().destroy();
    }

    private List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        Cursor c = resolver.query(uri, new String[] { column }, selection, null, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private String read(String uri) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            return IOUtils.toString(in, "UTF-8");
        }
    }
}
