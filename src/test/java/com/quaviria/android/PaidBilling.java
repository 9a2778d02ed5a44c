package com.quaviria.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A billing service that sells everything and where the user pays at once: test code only, bound
 * by a test in place of the unpaid stand-in.
 */
public class PaidBilling extends IInAppBillingService.Stub {
    public String bought;
    public boolean consumed;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":\"" + sku + "\",\"price\":\"$4.99\"}");
        }
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        bought = sku;
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        if (bought != null && !consumed) {
            skus.add(bought);
            data.add("{\"productId\":\"" + bought + "\",\"purchaseToken\":\"t1\"}");
        }
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        consumed = true;
        return 0;
    }
}
