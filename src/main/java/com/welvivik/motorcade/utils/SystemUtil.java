package com.welvivik.motorcade.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * System state of the app.
 */
public class SystemUtil {

    /**
     * Whether this app's process is running with something the user sees or uses (a foreground,
     * visible or service-holding importance).
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)
                    && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                return true;
            }
        }
        return false;
    }
}
