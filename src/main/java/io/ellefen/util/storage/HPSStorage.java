package io.ellefen.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import io.ellefen.amaretto.application.AndroidApplication;

public class HPSStorage {

    private static SharedPreferences prefs() {
        return AndroidApplication.context.getSharedPreferences("HPSStorage", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }
}
