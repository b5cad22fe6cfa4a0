/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A filled circle with a radius in metres. */
public class Circle extends Overlay {
    LatLng center;
    int radius;
    int fillColor;

    Circle() {
    }
}
