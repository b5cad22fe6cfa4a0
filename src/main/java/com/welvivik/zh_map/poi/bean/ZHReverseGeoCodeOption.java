/*
 * Carries the point to look up for reverse geocoding. location() stores the reference as given,
 * null included, and returns this for chaining.
 */
package com.welvivik.zh_map.poi.bean;

import com.welvivik.zh_map.map.bean.MapPointBean;

/**
 * 反地理编码请求参数
 */
public class ZHReverseGeoCodeOption {
    /**
     * 反地理编码位置坐标
     */
    private MapPointBean location;

    /**
     * 设置反地理编码位置坐标
     */
    public ZHReverseGeoCodeOption location(MapPointBean location) {
        this.location = location;
        return this;
    }

    public MapPointBean getLocation() {
        return location;
    }
}
