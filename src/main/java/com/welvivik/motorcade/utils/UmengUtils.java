package com.welvivik.motorcade.utils;

import android.content.Context;

import com.welvivik.foundation.umeng.UmengAgent;

/**
 * Counts the app's user actions (ids in framework.umeng.UmengEvents) with a label.
 */
public class UmengUtils {

    public static void onEvent(Context context, String eventId, String label) {
        UmengAgent.onEvent(context, eventId, label);
    }
}
