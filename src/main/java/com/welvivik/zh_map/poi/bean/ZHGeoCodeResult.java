/*
 * Wraps the geocoding result given to its constructor, keeping the reference as passed.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.geocode.GeoCodeResult;

/**
 * 地理编码结果
 */
public class ZHGeoCodeResult {

    private GeoCodeResult geoCodeResult;

    public ZHGeoCodeResult(GeoCodeResult geoCodeResult) {
        this.geoCodeResult = geoCodeResult;
    }
}
