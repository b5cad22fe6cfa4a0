/*
 * Wraps one private SharedPreferences file for boolean settings, and gives static access to the
 * app's cache directory.
 */
package com.welvivik.motorcade.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvivik.motorcade.framework.base.MyAppliation;

import java.io.File;

/**
 * 简单的本地设置（SharedPreferences）及应用缓存目录
 */
public class SimpleSettings {

    private static final String NAME = "simple_settings";

    private final SharedPreferences preferences;

    public SimpleSettings(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 应用的缓存目录
     */
    public static File getCacheDir() {
        // This is static and uses the application object, not a constructor context, so it needs
        // no SimpleSettings instance.
        return MyAppliation.getApplication().getCacheDir();
    }
}
