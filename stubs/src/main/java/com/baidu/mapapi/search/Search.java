/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import standin.geo.Places;

/** Shared by the stand-in GeoCoder and PoiSearch: answers arrive later on the main thread. */
public final class Search {
    private static Handler main;

    private Search() {
    }

    public static void deliver(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    public static PoiInfo poiInfo(Places.Place p) {
        PoiInfo info = new PoiInfo();
        info.uid = p.uid;
        info.name = p.name;
        info.address = p.address();
        info.city = p.city;
        info.phoneNum = p.phone;
        info.postCode = p.postCode;
        info.location = new LatLng(p.lat, p.lon);
        return info;
    }
}
