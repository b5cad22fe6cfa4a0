/*
 * Wraps any Baidu Overlay so it can be removed, shown or hidden. It exposes coordinates only when
 * the wrapped overlay is a Marker.
 */
package com.welvivik.zh_map.map.bean;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

/**
 * Name 地图覆盖对象
 */
public class ZHOverlay extends Overlay {
    private Overlay overlay;

    public ZHOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Each call builds a fresh ZHMarker. Non-Marker overlays give null, which makes getLat and
     * getLon return -1.
     */
    public ZHMarker getMarker() {
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            return new ZHMarker(marker);
        }
        return null;
    }

    public double getLat() {
        return getMarker() == null ? -1 : getMarker().getLat();
    }

    public double getLon() {
        return getMarker() == null ? -1 : getMarker().getLon();
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.remove();
        }
    }

    /**
     * Visibility is checked first, so setVisible is called only when the state actually changes.
     */
    public void showOverlay() {
        if (overlay != null && !overlay.isVisible()) {
            overlay.setVisible(true);
        }
    }

    public void hideOverlay() {
        if (overlay != null && overlay.isVisible()) {
            overlay.setVisible(false);
        }
    }

}
