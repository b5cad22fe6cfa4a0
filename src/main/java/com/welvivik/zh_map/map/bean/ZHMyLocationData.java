/*
 * Carries one position for the location layer, filled by chained setters that return this. Values
 * are stored as given, with no range checks. Any field not set stays 0, so an unset latitude and
 * longitude read as the point 0, 0.
 */
package com.welvivik.zh_map.map.bean;

/**
 * Name 定位数据
 * Description 地图定位图层显示的位置、精度和方向
 */
public class ZHMyLocationData {
    private double latitude;
    private double longitude;
    private float accuracy;
    private float direction;

    public ZHMyLocationData latitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public ZHMyLocationData longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ZHMyLocationData accuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public ZHMyLocationData direction(float direction) {
        this.direction = direction;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDirection() {
        return direction;
    }
}
