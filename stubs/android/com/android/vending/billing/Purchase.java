package com.android.vending.billing;

/** Stand-in for a store purchase (see IabHelper). */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
