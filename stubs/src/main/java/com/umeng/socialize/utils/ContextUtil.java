/*
 * Stand-in for the Umeng share SDK's ContextUtil (com.umeng.socialize.utils.ContextUtil), which is
 * not served by Maven Central. The SDK keeps the application context it is given; here it is the
 * context handed to setContext (the app's Application sets it at start).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
