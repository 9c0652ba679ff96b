/*
 * Reads the default locale's country code and the activity's display width in pixels.
 */
package io.ellefen.amaretto.util;

import android.app.Activity;

import java.util.Locale;

public class SystemUtil {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static int getScreenWidthPX(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
