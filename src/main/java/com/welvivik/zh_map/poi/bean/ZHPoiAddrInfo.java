/*
 * Wraps one simple-address search entry and exposes its name, address and coordinates. Each getter
 * returns null when the wrapped entry is missing, and for coordinates also when its location is
 * missing. Coordinates are copied into a fresh MapPointBean on every call.
 */
package com.welvivik.zh_map.poi.bean;

import com.welvivik.zh_map.map.bean.MapPointBean;
import com.baidu.mapapi.search.poi.PoiAddrInfo;

/**
 * poi简单地址信息
 */

public class ZHPoiAddrInfo {
    /**
     * poi地址信息
     */
    private PoiAddrInfo addrInfo;

    public ZHPoiAddrInfo(PoiAddrInfo addrInfo) {
        this.addrInfo = addrInfo;
    }
    /**
     * 获取Poi地址
     * @return Poi地址，没有获取到时返回空
     */
    public String getAddress() {
        return (addrInfo == null ? null : addrInfo.address);
    }


    /**
     * 获取POI地址的经纬度信息
     *
     * @return Poi当前的地理坐标，没有获取到时返回空
     */
    public MapPointBean getLatlng() {
        // Both the entry and its location must be present; otherwise null is returned rather than
        // a point at latitude 0, longitude 0.
        MapPointBean mapPointBean = null;
        if (addrInfo != null) {
            if (addrInfo.location != null) {
                mapPointBean = new MapPointBean();
                mapPointBean.lat = addrInfo.location.latitude;
                mapPointBean.lon = addrInfo.location.longitude;
            }
        }
        return mapPointBean;
    }

    /**
     * Poi当前名称
     *
     * @return Poi当前名称，没有获取到时返回空
     */
    public String getName() {
        return (addrInfo == null ? null : addrInfo.name);
    }
}
