/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

import android.graphics.Point;

/**
 * A marker at a world position, drawn with one of the SDK's built-in icons (by id), with an
 * optional callout showing a title and subtitle.
 */
public class Annotation {
    /** Parts of an annotation a tap can hit (see MapView.onAnnotationClicked). */
    public static final int AREA_ICON = 1;
    public static final int AREA_CALLOUT_MIDDLE = 2;
    public static final int AREA_CALLOUT_RIGHT = 3;

    final int layer;
    final Point position;
    final int iconId;
    final Vector2DF pivot;
    private int tag;
    private boolean clickable = true;
    private String title;
    private String subtitle;
    private CalloutStyle calloutStyle = new CalloutStyle();
    boolean calloutShown;
    MapRenderer renderer;

    public Annotation(int layer, Point position, int iconId, Vector2DF pivot) {
        this.layer = layer;
        this.position = new Point(position);
        this.iconId = iconId;
        this.pivot = pivot == null ? new Vector2DF(0.5f, 0.5f) : pivot;
    }

    public Point getPosition() {
        return new Point(position);
    }

    public int getIconId() {
        return iconId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        changed();
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** A copy: change it and hand it back through setCalloutStyle. */
    public CalloutStyle getCalloutStyle() {
        return calloutStyle.copy();
    }

    public void setCalloutStyle(CalloutStyle style) {
        calloutStyle = style == null ? new CalloutStyle() : style.copy();
        changed();
    }

    CalloutStyle style() {
        return calloutStyle;
    }

    public void showCallout(boolean show) {
        calloutShown = show;
        changed();
    }

    public boolean isCalloutShown() {
        return calloutShown;
    }

    private void changed() {
        if (renderer != null) renderer.changed();
    }
}
