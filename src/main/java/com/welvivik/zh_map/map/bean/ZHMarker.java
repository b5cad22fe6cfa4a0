/*
 * Wraps a Baidu Marker so callers can read and move it using MapPointBean coordinates. getPosition
 * builds its bean from getLat and getLon, and every accessor tolerates a null marker.
 */
package com.welvivik.zh_map.map.bean;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * Name 地图自定义覆盖标记的经纬度
 */
public class ZHMarker {
    private Marker marker;

    public ZHMarker(Marker marker) {
        this.marker = marker;
    }

    public MapPointBean getPosition() {
        MapPointBean bean = new MapPointBean();
        bean.lat = getLat();
        bean.lon = getLon();
        return bean;
    }

    public void setPosition(MapPointBean point) {
        if (point == null || marker == null) {
            return;
        }
        LatLng latLng = new LatLng(point.lat, point.lon);
        marker.setPosition(latLng);
    }

    /**
     * -1 stands for no marker or no position, so getPosition then yields a bean at (-1, -1).
     */
    public double getLat() {
        return marker == null || marker.getPosition() == null ? -1 : marker.getPosition().latitude;
    }

    public double getLon() {
        return marker == null || marker.getPosition() == null ? -1 : marker.getPosition().longitude;
    }

    public Bundle getExtraInfo() {
        return marker == null ? null : marker.getExtraInfo();
    }

}
