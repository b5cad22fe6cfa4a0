/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a MapView's annotations, overlays and camera (world centre and zoom level) and projects
 * world points onto the view (Web Mercator, 256 px world at level 0). Camera changes are applied
 * at once (animations have no frames here) and reported to the view's onCameraChanged.
 */
public class MapRenderer {
    public static final float MIN_ZOOM_LEVEL = 0f;
    public static final float MAX_ZOOM_LEVEL = 17f;

    private final MapView view;
    private final List<Annotation> annotations = new ArrayList<>();
    private final List<Overlay> overlays = new ArrayList<>();
    private Point center = new Point(11639750, 3990850);
    private float zoomLevel = 10f;
    private int animating;

    MapRenderer(MapView view) {
        this.view = view;
    }

    // --- annotations and overlays ---

    public void addAnnotation(Annotation a) {
        if (a == null || annotations.contains(a)) return;
        a.renderer = this;
        annotations.add(a);
        changed();
    }

    public void removeAnnotation(Annotation a) {
        if (a != null && annotations.remove(a)) {
            a.renderer = null;
            changed();
        }
    }

    public void removeAllAnnotations() {
        for (Annotation a : annotations) a.renderer = null;
        annotations.clear();
        changed();
    }

    public List<Annotation> getAnnotations() {
        return new ArrayList<>(annotations);
    }

    public void addOverlay(Overlay o) {
        if (o == null || overlays.contains(o)) return;
        o.renderer = this;
        overlays.add(o);
        changed();
    }

    public void removeOverlay(Overlay o) {
        if (o != null && overlays.remove(o)) {
            o.renderer = null;
            changed();
        }
    }

    public void removeAllOverlays() {
        for (Overlay o : overlays) o.renderer = null;
        overlays.clear();
        changed();
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    void changed() {
        view.invalidate();
    }

    // --- camera ---

    public Point getWorldCenter() {
        return new Point(center);
    }

    public void setWorldCenter(Point p) {
        if (p == null) return;
        center = new Point(p);
        cameraChanged();
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float level) {
        zoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, level));
        cameraChanged();
    }

    public Vector2DF getZoomLevelRange() {
        return new Vector2DF(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL);
    }

    /** Metres that 100 pixels cover at the centre. */
    public float getScale() {
        double lat = Math.toRadians(center.y / 100000.0);
        return (float) (100 * 40075016.686 * Math.cos(lat) / (256 * Math.pow(2, zoomLevel) * density()));
    }

    public void setScale(float scale) {
        if (scale <= 0) return;
        double lat = Math.toRadians(center.y / 100000.0);
        setZoomLevel((float) (Math.log(100 * 40075016.686 * Math.cos(lat) / (256 * density() * scale)) / Math.log(2)));
    }

    /** Centres on the area and picks the largest zoom level (in tenths) that shows all of it; null is ignored. */
    public void fitWorldArea(Rect area) {
        if (area == null) return;
        center = new Point(area.centerX(), area.centerY());
        double dx = worldX(area.right) - worldX(area.left);
        double dy = worldY(area.top) - worldY(area.bottom);
        int w = viewWidth(), h = viewHeight();
        if (dx <= 0 && dy <= 0) {
            zoomLevel = MAX_ZOOM_LEVEL;
        } else {
            double k = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE) / density();
            zoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, (float) Math.floor(Math.log(k) / Math.log(2) * 10) / 10f));
        }
        cameraChanged();
    }

    /** The visible world area: left/right are longitudes, top the smaller and bottom the larger latitude. */
    public Rect getWorldRect() {
        Point a = screenToWorld(0, 0);
        Point b = screenToWorld(viewWidth(), viewHeight());
        return new Rect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    public void beginAnimations() {
        animating++;
    }

    /** Ends an animation block; the changes inside it were already applied. */
    public void commitAnimations(int duration, int type) {
        if (animating > 0) animating--;
        cameraChanged();
    }

    private void cameraChanged() {
        changed();
        if (animating == 0) view.onCameraChanged(0);
    }

    // --- projection ---

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private static double worldX(int x) {
        return (x / 100000.0 + 180.0) / 360.0 * 256.0;
    }

    private static double worldY(int y) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, y / 100000.0))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256.0;
    }

    private double pixelsPerWorldUnit() {
        return Math.pow(2, zoomLevel) * density();
    }

    public PointF worldToScreen(Point p) {
        double k = pixelsPerWorldUnit();
        return new PointF((float) (viewWidth() / 2.0 + (worldX(p.x) - worldX(center.x)) * k),
                (float) (viewHeight() / 2.0 + (worldY(p.y) - worldY(center.y)) * k));
    }

    public Point screenToWorld(float x, float y) {
        double k = pixelsPerWorldUnit();
        double wx = worldX(center.x) + (x - viewWidth() / 2.0) / k;
        double wy = worldY(center.y) + (y - viewHeight() / 2.0) / k;
        double lon = wx / 256.0 * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * wy / 256.0)));
        return new Point((int) Math.round(lon * 100000), (int) Math.round(lat * 100000));
    }

    /** Moves the camera by a screen distance (a drag). */
    void panBy(float dx, float dy) {
        PointF c = new PointF(viewWidth() / 2f - dx, viewHeight() / 2f - dy);
        center = screenToWorld(c.x, c.y);
        cameraChanged();
    }
}
