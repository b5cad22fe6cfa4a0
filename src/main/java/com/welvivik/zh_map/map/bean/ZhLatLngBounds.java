/*
 * Wraps a Baidu LatLngBounds so points given as MapPointBean can be tested against it, and its
 * center can be read back as a MapPointBean.
 */
package com.welvivik.zh_map.map.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Name 地图上的地理区域的封装对象
 */
public class ZhLatLngBounds {

    private LatLngBounds latLngBounds;

    public ZhLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    /**
     * @param pointBean 经纬度
     * @return 点是否在区域内
     */
    public boolean contains(MapPointBean pointBean) {
        // A missing bounds or point counts as outside rather than failing.
        if (latLngBounds == null || pointBean == null) {
            return false;
        }
        LatLng latLng = new LatLng(pointBean.lat, pointBean.lon);
        return latLngBounds.contains(latLng);
    }

    public MapPointBean getCenter() {
        // Returns null when either the bounds or its computed center is absent.
        if (latLngBounds == null || latLngBounds.getCenter() == null) {
            return null;
        }
        MapPointBean center = new MapPointBean();
        center.lat = latLngBounds.getCenter().latitude;
        center.lon = latLngBounds.getCenter().longitude;
        return center;
    }

}
