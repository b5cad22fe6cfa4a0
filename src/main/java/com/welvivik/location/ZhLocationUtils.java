/*
 * Gets one device position through the platform LocationManager. startLocation cancels any earlier
 * request and checks location permission. If GPS or network has a cached fix, it answers at once
 * with the newest one; otherwise it registers a listener on every enabled provider and arms a
 * 15-second timeout on the main looper. Whichever comes first, a fix or the timeout, calls
 * stopLocation to drop the other before reporting, so each waiting request ends in one callback.
 * Instance fields hold the pending listener and timeout between these calls.
 */
package com.welvivik.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.welvivik.location.bean.ZhLocationBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 单次定位工具类，基于系统LocationManager
 * 有最近一次定位时直接回调；否则等待GPS或网络的下一次定位，超时回调失败。回调在主线程。
 */
public class ZhLocationUtils {

    /**
     * 等待新定位的最长时间
     */
    private static final long TIMEOUT_MS = 15000;

    /**
     * Bound to the main looper, so the timeout runs on the same thread that receives location
     * updates and the two cannot interleave.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationListener mListener;
    /**
     * Pending timeout task; null when no wait is in progress.
     */
    private Runnable mTimeout;

    public void startLocation(Context context, final ZhLocationCallback callback) {
        // Cancels any request still waiting from an earlier call, so that request's callback is
        // never delivered once this one starts.
        stopLocation();
        // Either fine or coarse permission is enough; it fails at once only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The application context keeps the service lookup from holding on to the caller's
        // context.
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // 取各定位源中最新的一次定位
        Location last = null;
        for (String provider : providers) {
            try {
                Location l = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newer of the cached fixes: GPS at time 1000 and network at time 2000
                // gives the network fix. No age limit is applied.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // 无此定位源或无权限
            }
        }
        // A cached fix is delivered synchronously, before startLocation returns, and no listener
        // or timeout is registered.
        if (last != null) {
            if (callback != null) {
                callback.onSuccess(toBean(last));
            }
            return;
        }
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Stopping first removes the listener and cancels the timeout, so a second fix
                // from the other provider or a late timeout cannot report again.
                stopLocation();
                if (callback != null) {
                    callback.onSuccess(toBean(location));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean requested = false;
        for (String provider : providers) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance ask for the first fix as soon as possible;
                    // the main looper delivers it on the main thread.
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // 无此定位源或无权限
            }
        }
        // No provider was enabled, so no fix can arrive; clear the listener and fail now instead
        // of waiting out the timeout.
        if (!requested) {
            stopLocation();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        mTimeout = new Runnable() {
            @Override
            public void run() {
                stopLocation();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        // After 15000 ms without a fix, updates are removed and failure is reported.
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
    }

    /**
     * 停止等待中的定位，不再回调
     */
    private void stopLocation() {
        // Each step checks for null first, so this works when nothing is pending.
        if (mTimeout != null) {
            mHandler.removeCallbacks(mTimeout);
            mTimeout = null;
        }
        // mLocationManager is kept after stopping; only the listener and the timeout are dropped.
        if (mLocationManager != null && mListener != null) {
            mLocationManager.removeUpdates(mListener);
        }
        mListener = null;
    }

    private static ZhLocationBean toBean(Location location) {
        ZhLocationBean bean = new ZhLocationBean();
        bean.lat = location.getLatitude();
        bean.lon = location.getLongitude();
        // Formats the fix's epoch milliseconds in the device's default time zone.
        bean.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
        return bean;
    }
}
