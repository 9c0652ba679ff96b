/*
 * Returns the symbol for an ISO 4217 currency code; unknown codes throw IllegalArgumentException.
 */
package io.ellefen.amaretto.util;

import java.util.Currency;

public class CurrencyUtils {

    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }
}
