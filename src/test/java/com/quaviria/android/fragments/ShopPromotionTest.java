package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.addPremium;
import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.contentIntent;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileContract;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

/**
 * The shop screens from the synced shop rows, and the promotion banner of a screen from the synced
 * promotion rows and the user's plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPromotionTest {

    private ContentResolver resolver;

    @ClassRule
    public static final ExternalResource REST = AppTestSupport.restStandIn();

    @Before
    public void setUp() {
        AppTestSupport.setUp(AppTestSupport.ONLINE);
        resolver = app().getContentResolver();
        addPremium("free-plan", 2, true);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void theShopShowsTheSyncedShopPageAndCartOrTheLinkFromThePreview() throws Exception {
        Uri page = FileContract.ShopFiles.newFile("shop1", "shopPage");
        write(page, "<html><body>Shop</body></html>");
        ContentValues shop = new ContentValues();
        shop.put("_id", "shop1");
        shop.put("objectId", "shop1");
        shop.put("shopURL", "http://127.0.0.1:1337/parse/shop/international");
        shop.put("shopPage", page.toString());
        shop.put("cartURL", "http://127.0.0.1:1337/parse/shop/international/cart");
        resolver.insert(Contract.Shop.URI, shop);

        ContentActivity activity = AppTestSupport.launchLink("40weeks://shop");
        assertEquals(WheelHelper.ITEM_SHOP, activity.getCurrentFragmentKey());
        WebView web = (WebView) activity.findViewById(R.id.shop_webview);
        assertEquals(page.toString(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.offline_layout).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_shop_cart);
        assertEquals("http://127.0.0.1:1337/parse/shop/international/cart", shadowOf(web).getLastLoadedUrl());

        Intent fromPreview = contentIntent("shop")
                .putExtra(ShopBaseFragment.DEEP_LINK_FROM_PREVIEW_SHOP, "http://127.0.0.1:1337/parse/shop/international/item");
        ContentActivity second = start(ContentActivity.class, fromPreview);
        assertEquals("http://127.0.0.1:1337/parse/shop/international/item",
                shadowOf((WebView) second.findViewById(R.id.shop_webview)).getLastLoadedUrl());
    }

    @Test
    public void afterTheShopTheHomeScreenShowsAShopPromotionWhoseLinksOpenTheShopOrTheirSection() throws Exception {
        Uri promo = FileContract.ShopPromotionFiles.newFile("shop1");
        write(promo, "<html><body><a href=\"40weeks://faqs\">Ask</a></body></html>");
        ContentValues row = new ContentValues();
        row.put("_id", "promo1");
        row.put("shop_promo_enabled", 1);
        row.put("shop_promo_file", promo.toString());
        resolver.insert(Contract.ShopPromotions.URI, row);
        WheelHelper.setLastWheelPosition(app(), WheelHelper.ITEM_SHOP);

        PreviewActivity home = start(PreviewActivity.class, null);
        WebView web = (WebView) home.findViewById(R.id.shop_webview);
        waitFor("the shop promotion", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(FileContract.ShopPromotionFiles.webviewUrl(app(), promo), shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "40weeks://faqs"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("faqs", next.getBundleExtra(Intent.EXTRA_INTENT).getString("itemToShow"));

        // an http link opens the shop at that page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:1337/parse/shop/item"));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals("shop", next.getBundleExtra(Intent.EXTRA_INTENT).getString("itemToShow"));
        assertEquals("http://127.0.0.1:1337/parse/shop/item", next.getStringExtra(ShopBaseFragment.DEEP_LINK_FROM_PREVIEW_SHOP));
    }

    @Test
    public void aScreensPromotionIsShownAndItsLinksOpenTheBrowserOrTheAppsSection() throws Exception {
        Uri file = FileContract.PromotionFiles.newFile("file1");
        write(file, "<html><body><a href=\"40weeks://shop\">Visit the shop</a></body></html>");
        addPromotion("consult", file, false);

        ContentActivity activity = openInContent("contraction-counter");
        activity.handlePromotions("consult", true);
        idle();

        PromotionFragment promo = (PromotionFragment) activity.getSupportFragmentManager().findFragmentByTag("promotion");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_fragmentcontainer).getVisibility());
        assertTrue(shadowOf(promo.mHtmlView).getLastLoadDataWithBaseURL().data.contains("Visit the shop"));

        shadowOf(promo.mHtmlView).getWebViewClient().shouldOverrideUrlLoading(promo.mHtmlView, "http://sponsor.example/offer");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sponsor.example/offer", browser.getDataString());

        shadowOf(promo.mHtmlView).getWebViewClient().shouldOverrideUrlLoading(promo.mHtmlView, "40weeks://shop");
        idle();
        assertEquals("shop", activity.getCurrentFragmentKey());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("shop") instanceof ShopInContent);
    }

    @Test
    public void thePlanAndTheScreensMappingDecideBetweenTheAdAndNoPromotion() throws Exception {
        addPromotion("consult", null, true);
        ContentActivity activity = openInContent("contraction-counter");
        activity.handlePromotions("consult", true);
        idle();
        PromotionFragment promo = (PromotionFragment) activity.getSupportFragmentManager().findFragmentByTag("promotion");
        assertTrue(promo.mAdView instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_fragmentcontainer).getVisibility());

        // a plan without ads: no promotion at all
        addPremium("full-term", 1, false);
        ContentValues user = new ContentValues();
        user.put("premium", "full-term");
        resolver.update(Contract.User.CONTENT_URI, user, null, null);
        ContentActivity other = openInContent("contraction-counter");
        other.handlePromotions("consult", true);
        idle();
        assertNull(other.getSupportFragmentManager().findFragmentByTag("promotion"));
        assertEquals(View.GONE, other.findViewById(R.id.promotion_fragmentcontainer).getVisibility());
    }

    /** The promotion rows the sync writes for a screen: its mapping and, for HTML, its file. */
    private void addPromotion(String screen, Uri file, boolean showAd) {
        if (file != null) {
            ContentValues f = new ContentValues();
            f.put("_id", "file1");
            f.put("promotion_file_path", file.toString());
            resolver.insert(Contract.PromotionFile.URI, f);
        }
        ContentValues m = new ContentValues();
        m.put("_id", "map1");
        m.put("promotion_mapping_file_id", file != null ? "file1" : null);
        m.put("promotion_mapping_screen", screen);
        m.put("promotion_mapping_show_admob", showAd ? 1 : 0);
        resolver.insert(Contract.PromotionMapping.URI, m);
    }

    private void write(Uri uri, String html) throws Exception {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(html.getBytes("UTF-8"));
        }
    }
}
