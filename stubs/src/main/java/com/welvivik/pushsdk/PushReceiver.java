/*
 * Stand-in for the push SDK's pass-through delivery. The push service is outside the app; this
 * stand-in plays its part: deliver() sends a pass-through message to the app's receiver as a
 * broadcast, the way a push SDK's service does, and the receiver (declared in the manifest) hands
 * it to PushMessageHandler.handleMessage.
 */
package com.welvivik.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvivik.motorcade.framework.push.PushMessageHandler;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_PASS_THROUGH = "com.welvivik.pushsdk.action.PASS_THROUGH";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRA = "extra";

    /** The push service's side: a pass-through message (JSON) and its extra for the app. */
    public static void deliver(Context context, String message, String extra) {
        Intent intent = new Intent(ACTION_PASS_THROUGH);
        intent.setClass(context, PushReceiver.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PASS_THROUGH.equals(intent.getAction())) {
            PushMessageHandler.handleMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_EXTRA));
        }
    }
}
