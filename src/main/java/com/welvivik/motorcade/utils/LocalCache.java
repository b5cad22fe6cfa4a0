package com.welvivik.motorcade.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Values the app caches across runs (for example KEY_CARNUM, the user's car count), in
 * SharedPreferences; a missing int reads as 0. Objects (for example the home banners, for offline
 * starts) are kept as JSON; a missing or unreadable one reads as null.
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

    public void putObject(String key, Object value) {
        preferences.edit().putString(key, new Gson().toJson(value)).apply();
    }

    public <T> T getObject(String key, TypeToken<T> type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
