/*
 * Wraps one private SharedPreferences file named "HPSStorage" with typed getters and setters, plus
 * Gson storage for an FUsersSnapshot. Writes use apply, so the new value is readable at once while
 * the disk write happens in the background.
 */
package io.ellefen.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.sdk.helpers.hpscloud.firebase.f_users.FUsersSnapshot;

public class HPSStorage {

    private static SharedPreferences prefs() {
        // AndroidApplication.context must be non-null before any call here.
        return AndroidApplication.context.getSharedPreferences("HPSStorage", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A key that was never saved reads as false, and getInt likewise reads 0.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A missing key gives null, which getFUsersSnapshot and HPSCurrentUser take to mean nothing is
     * stored yet.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void saveFUsersSnapshot(FUsersSnapshot snapshot) {
        saveString("F_USERS_SNAPSHOT", new Gson().toJson(snapshot));
    }

    public static FUsersSnapshot getFUsersSnapshot() {
        String json = getString("F_USERS_SNAPSHOT");
        // Returns null until a snapshot has been saved.
        return json == null ? null : new Gson().fromJson(json, FUsersSnapshot.class);
    }
}
