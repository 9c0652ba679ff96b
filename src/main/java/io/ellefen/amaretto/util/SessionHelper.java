/*
 * Records in HPSStorage that the pay gate has been shown.
 */
package io.ellefen.amaretto.util;

import io.ellefen.util.storage.HPSStorage;

public class SessionHelper {

    public static void payGateIsShown() {
        HPSStorage.saveBoolean("PAYGATE_SHOWN", true);
    }
}
