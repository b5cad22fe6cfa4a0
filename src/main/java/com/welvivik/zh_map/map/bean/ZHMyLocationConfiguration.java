/*
 * Holds the settings for the my-location layer. Chained setters each store one value and return
 * this, and plain getters read them back. Nothing is checked. mode stays 0 until mode() is called,
 * which is none of the listed modes, and the marker id and both colors stay 0, meaning not set.
 */
package com.welvivik.zh_map.map.bean;

/**
 * Name 定位图层配置
 * Description 模式：1 罗盘，2 跟随，3 普通；自定义图标资源id与精度圈颜色为0时不设置
 */
public class ZHMyLocationConfiguration {
    private int mode;
    private boolean enableDirection;
    private int customMarkerRes;
    private int accuracyCircleFillColor;
    private int accuracyCircleStrokeColor;

    public ZHMyLocationConfiguration mode(int mode) {
        this.mode = mode;
        return this;
    }

    public ZHMyLocationConfiguration enableDirection(boolean enableDirection) {
        this.enableDirection = enableDirection;
        return this;
    }

    public ZHMyLocationConfiguration customMarkerRes(int customMarkerRes) {
        this.customMarkerRes = customMarkerRes;
        return this;
    }

    public ZHMyLocationConfiguration accuracyCircleFillColor(int accuracyCircleFillColor) {
        this.accuracyCircleFillColor = accuracyCircleFillColor;
        return this;
    }

    public ZHMyLocationConfiguration accuracyCircleStrokeColor(int accuracyCircleStrokeColor) {
        this.accuracyCircleStrokeColor = accuracyCircleStrokeColor;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnableDirection() {
        return enableDirection;
    }

    public int getCustomMarkerRes() {
        return customMarkerRes;
    }

    public int getAccuracyCircleFillColor() {
        return accuracyCircleFillColor;
    }

    public int getAccuracyCircleStrokeColor() {
        return accuracyCircleStrokeColor;
    }
}
