/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A line through points, in one colour or one colour per segment. */
public class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;
    List<Integer> colors;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
