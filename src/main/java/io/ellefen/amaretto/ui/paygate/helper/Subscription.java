/*
 * One purchasable SKU. Its price text, numeric value and currency code stay null or zero until
 * PurchaseService fills them from the store's SKU details.
 */
package io.ellefen.amaretto.ui.paygate.helper;

public class Subscription {

    private final String sku;
    private String price;
    private double value;
    private String currency;

    public Subscription(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    void setDetails(String price, double value, String currency) {
        this.price = price;
        this.value = value;
        this.currency = currency;
    }
}
