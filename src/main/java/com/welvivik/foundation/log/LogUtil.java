/*
 * Each method passes its tag and message to the android.util.Log call of the same level, but only
 * while DEBUG is true. The Throwable overload of e also passes tr, so its stack trace is logged.
 */
package com.welvivik.foundation.log;

import android.util.Log;

/**
 * Log helper over android.util.Log; a null message is logged as "null".
 */
public class LogUtil {

    /**
     * Public and mutable, starting true; setting it false anywhere silences every method here at
     * once.
     */
    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }
}
