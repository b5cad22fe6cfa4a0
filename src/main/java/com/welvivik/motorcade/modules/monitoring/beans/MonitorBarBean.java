/*
 * Mutable state of the current playback point: an integer Point on the map, the displayed value as
 * text, and a public long time.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import android.graphics.Point;

/**
 * 轨迹回放中当前播放点：地图坐标、显示的数据（速度或油耗）和时间
 */
public class MonitorBarBean {

    private Point point;

    private String data;

    public long time;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
