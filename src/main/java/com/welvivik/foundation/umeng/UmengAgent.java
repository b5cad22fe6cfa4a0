/*
 * Both methods hand the context, the event id and, in the second, a label straight to
 * MobclickAgent.onEvent; nothing is checked or stored here.
 */
package com.welvivik.foundation.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts a user action in Umeng analytics.
 */
public class UmengAgent {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
