package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Stand-in for Google Play in-app billing (the store is a device service, not rebuilt here),
 * shaped like the usual IabHelper. It answers unpaid: nothing is owned and every purchase flow
 * ends unsuccessful, unless a test's own call adds a SKU to PAID. SKU details come from
 * catalogue.json beside this file, as a store console would hold them.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /** SKUs the store treats as bought and owned; only tests add to it. */
    public static final Set<String> PAID = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private boolean disposed;

    public IabHelper(Context context) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        try {
            Map<String, SkuDetails> catalogue = catalogue();
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    if (catalogue.containsKey(sku)) {
                        inventory.addSkuDetails(catalogue.get(sku));
                    }
                }
            }
            for (String sku : PAID) {
                inventory.addPurchase(new Purchase(sku));
            }
        } catch (IOException | JSONException e) {
            listener.onQueryInventoryFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, e.toString()), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
        if (PAID.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
    }

    /** The stand-in starts no store screen, so no activity result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private static Map<String, SkuDetails> catalogue() throws IOException, JSONException {
        Map<String, SkuDetails> catalogue = new HashMap<>();
        try (InputStream in = IabHelper.class.getResourceAsStream("catalogue.json")) {
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                SkuDetails details = new SkuDetails(items.getJSONObject(i).toString());
                catalogue.put(details.getSku(), details);
            }
        }
        return catalogue;
    }
}
