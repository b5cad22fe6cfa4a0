/*
 * Read-only view over a Baidu MapStatus that turns its fields into this package's types. It copies
 * the target into a new MapPointBean and wraps bound and winRound, and every getter tolerates a
 * null status.
 */
package com.welvivik.zh_map.map.bean;

import android.graphics.Point;

import com.baidu.mapapi.map.MapStatus;

/**
 * Name 地图状态对象封装
 */
public class ZHMapStatus {
    private MapStatus mapStatus;

    public ZHMapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }

    /**
     * A null bound still yields a ZhLatLngBounds, whose methods then answer false or null.
     */
    public ZhLatLngBounds getBound() {
        return mapStatus == null ? null : new ZhLatLngBounds(mapStatus.bound);
    }

    /**
     * The float getters return -1 when no status was given, so callers must treat -1 as missing.
     */
    public float getOverlook() {
        return mapStatus == null ? -1 : mapStatus.overlook;
    }

    public MapPointBean getTarget() {
        if (mapStatus == null || mapStatus.target == null) {
            return null;
        }
        MapPointBean mapPointBean = new MapPointBean();
        mapPointBean.lat = mapStatus.target.latitude;
        mapPointBean.lon = mapStatus.target.longitude;
        return mapPointBean;
    }

    public float getRotate() {
        return mapStatus == null ? -1 : mapStatus.rotate;
    }

    public Point getTargetScreen() {
        return mapStatus == null ? null : mapStatus.targetScreen;
    }

    public ZHWinRound getWinRound() {
        return mapStatus == null || mapStatus.winRound == null ? null : new ZHWinRound(mapStatus.winRound);
    }

    public float getZoom() {
        return mapStatus == null ? -1 : mapStatus.zoom;
    }
}
