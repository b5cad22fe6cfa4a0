package com.welvivik.motorcade.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app caches across runs (for example KEY_CARNUM, the user's car count), in
 * SharedPreferences; a missing int reads as 0.
 */
public class LocalCache {

    private static final String PREFS_NAME = "local_cache";

    private final SharedPreferences preferences;

    public LocalCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
