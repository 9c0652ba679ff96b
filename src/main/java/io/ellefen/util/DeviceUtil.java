/*
 * Helpers for index paths, user id lists, shuffled map order and random points near a location;
 * shuffle and getRandomUsersLocation draw from one shared static Random.
 */
package io.ellefen.util;

import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.UsersLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An index path is "COUNTRY/GENDER_TARGET", for example "US/MALE_FEMALE".
 */
public class DeviceUtil {

    private static final double KM_PER_DEGREE = 111.32;
    private static final Random random = new Random();

    public static String getIndexPath(String countryCode, String gender, String target) {
        return countryCode + "/" + gender + "_" + target;
    }

    /**
     * Returns the text before the first slash, so "DE/FEMALE_MALE" gives "DE", and a path with no
     * slash comes back whole.
     */
    public static String getCountryCode(String idxPath) {
        return idxPath.split("/")[0];
    }

    public static String getMenStraightFusersIndexPath(String idxPath) {
        return getIndexPath(getCountryCode(idxPath), "MALE", "FEMALE");
    }

    public static List<String> extractIds(List<HPSUser> users) {
        List<String> ids = new ArrayList<>();
        for (HPSUser user : users) {
            ids.add(user.getUserId());
        }
        return ids;
    }

    /**
     * Puts the shuffled entries into a LinkedHashMap so that iteration keeps the new order; the
     * input map itself is not reordered.
     */
    public static Map<String, String> shuffle(Map<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.shuffle(entries, random);
        Map<String, String> shuffled = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries) {
            shuffled.put(entry.getKey(), entry.getValue());
        }
        return shuffled;
    }

    public static UsersLocation getRandomUsersLocation(double lng, double lat, int radiusKm) {
        // The square root spreads points evenly over the disc's area instead of bunching them at
        // the centre: a radius of 10 with a draw of 0.25 gives 5 km.
        double distanceKm = radiusKm * Math.sqrt(random.nextDouble());
        double bearing = 2 * Math.PI * random.nextDouble();
        double dLat = distanceKm * Math.cos(bearing) / KM_PER_DEGREE;
        // A degree of longitude shrinks with cos(latitude), so at 60° the divisor is about 55.66
        // km.
        double dLng = distanceKm * Math.sin(bearing) / (KM_PER_DEGREE * Math.cos(Math.toRadians(lat)));
        return new UsersLocation(lat + dLat, lng + dLng);
    }
}
