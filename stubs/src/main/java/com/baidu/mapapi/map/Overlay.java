/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something drawn on the map; kept by the BaiduMap it was added to until removed. */
public class Overlay {
    BaiduMap map;
    boolean visible = true;
    Bundle extraInfo;

    protected Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) map.changed();
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
