/*
 * Stand-in for the Umeng share SDK's log helper (com.umeng.socialize.utils.Log), which is not
 * served by Maven Central. Writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
