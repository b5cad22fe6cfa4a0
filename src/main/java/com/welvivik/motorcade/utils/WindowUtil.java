package com.welvivik.motorcade.utils;

import android.content.Context;

/**
 * Window helpers.
 */
public class WindowUtil {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
