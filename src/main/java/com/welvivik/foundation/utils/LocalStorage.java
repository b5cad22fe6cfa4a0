/*
 * Wraps one private SharedPreferences file opened through the application context. Each put saves
 * with apply, which returns before the write reaches disk, while each get reads the in-memory
 * values at once, so a put is seen right away.
 */
package com.welvivik.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the app, kept in SharedPreferences across runs.
 */
public class LocalStorage {

    private static final String PREFS_NAME = "local_storage";

    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        // The application context keeps this store from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null for a key that was never stored.
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
