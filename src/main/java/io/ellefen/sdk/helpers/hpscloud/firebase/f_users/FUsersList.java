/*
 * Maps a country code to a region group: "na" for US and CA, "eu" for the seven listed European
 * codes, and "world" for anything else, including lowercase codes and null.
 */
package io.ellefen.sdk.helpers.hpscloud.firebase.f_users;

import java.util.Arrays;
import java.util.List;

public class FUsersList {

    private static final List<String> NORTH_AMERICA = Arrays.asList("US", "CA");
    private static final List<String> EUROPE = Arrays.asList("GB", "IE", "DE", "FR", "ES", "IT", "NL");

    public static String getCountryGroup(String countryCode) {
        if (NORTH_AMERICA.contains(countryCode)) {
            return "na";
        }
        return EUROPE.contains(countryCode) ? "eu" : "world";
    }
}
