package com.pelrimex.sdk.finacesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The finance SDK's own preferences; init(context) must come before the first save.
 */
public class PreferenceUtil {

    private static final String NAME = "finance_sdk";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
