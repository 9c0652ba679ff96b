package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for a store's SKU details, read from the store's JSON (see IabHelper). */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // getString throws on a missing key; the sample SkuDetails uses optString and optLong,
        // giving empty strings or 0.
        sku = o.getString("productId");
        price = o.getString("price");
        priceAmountMicros = o.getLong("price_amount_micros");
        priceCurrencyCode = o.getString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
