/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

import android.graphics.Point;

/** A line through world points; closed joins the last point to the first. */
public class PolylineOverlay extends Overlay {
    private final Point[] points;
    private final boolean closed;
    private float width = 4;
    private int strokeStyle;
    private int color = 0xff0000ff;

    public PolylineOverlay(Point[] points, boolean closed) {
        this.points = new Point[points.length];
        for (int i = 0; i < points.length; i++) this.points[i] = new Point(points[i]);
        this.closed = closed;
    }

    public Point[] getPoints() {
        Point[] copy = new Point[points.length];
        for (int i = 0; i < points.length; i++) copy[i] = new Point(points[i]);
        return copy;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setStrokeStyle(int strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public int getStrokeStyle() {
        return strokeStyle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
