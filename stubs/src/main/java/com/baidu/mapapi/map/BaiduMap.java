/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: keeps the overlays, the camera (target and zoom), the location layer
 * and the listeners, and calls the listeners back when the view reports loading, touches and
 * marker taps, or when the camera changes. Positions project onto the view in Web Mercator.
 */
public class BaiduMap {
    public static final float MIN_ZOOM = 4f;
    public static final float MAX_ZOOM = 21f;
    /** onMapStatusChangeStart reason for a change made by the app's code. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private boolean loaded;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapTouchListener onMapTouchListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay o = options.build();
        o.map = this;
        overlays.add(o);
        changed();
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        changed();
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        changed();
    }

    /** The overlays on the map, in drawing order. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    void changed() {
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            // following and compass modes keep the user's position in the centre
            setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(data.latitude, data.longitude)).build()));
        }
        changed();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        changed();
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        // Rotation and overlook are always 0 in this stub, and the camera keeps only a target and
        // a zoom, whereas the real SDK's MapStatus reports the map's current rotation and tilt.
        MapStatus s = new MapStatus(target, zoom, 0, 0);
        int w = view.getWidth(), h = view.getHeight();
        s.targetScreen = new Point(w / 2, h / 2);
        WinRound round = new WinRound();
        round.right = w;
        round.bottom = h;
        s.winRound = round;
        s.bound = new LatLngBounds.Builder().include(fromScreen(0, 0)).include(fromScreen(w, h)).build();
        return s;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Applied at once: the stand-in draws no animation frames. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) return;
        OnMapStatusChangeListener l = onMapStatusChangeListener;
        if (l != null) l.onMapStatusChangeStart(getMapStatus(), REASON_DEVELOPER_ANIMATION);
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = b.getCenter();
            int w = update.width, h = update.height;
            if (w > 0 && h > 0) {
                double dx = worldX(b.northeast.longitude) - worldX(b.southwest.longitude);
                double dy = worldY(b.southwest.latitude) - worldY(b.northeast.latitude);
                if (dx > 0 || dy > 0) {
                    // world coordinates are at zoom 0 (a 256 px world); fit the larger ratio
                    double z = Math.log(Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE) / density()) / Math.log(2);
                    zoom = clampZoom((float) Math.floor(z * 10) / 10f);
                } else {
                    zoom = MAX_ZOOM;
                }
            }
        } else if (update.status != null) {
            if (update.status.target != null) target = update.status.target;
            if (!Float.isNaN(update.status.zoom)) zoom = clampZoom(update.status.zoom);
        }
        changed();
        if (l != null) {
            MapStatus s = getMapStatus();
            l.onMapStatusChange(s);
            l.onMapStatusChangeFinish(s);
        }
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    // --- projection (Web Mercator, world of 256 px at zoom 0) ---

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    static double worldX(double lon) {
        return (lon + 180.0) / 360.0 * 256.0;
    }

    static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256.0;
    }

    private double pixelsPerWorldUnit() {
        return Math.pow(2, zoom) * density();
    }

    /** Screen position of a coordinate in the view. */
    public Point toScreen(LatLng p) {
        double k = pixelsPerWorldUnit();
        double x = view.getWidth() / 2.0 + (worldX(p.longitude) - worldX(target.longitude)) * k;
        double y = view.getHeight() / 2.0 + (worldY(p.latitude) - worldY(target.latitude)) * k;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    LatLng fromScreen(int x, int y) {
        double k = pixelsPerWorldUnit();
        double wx = worldX(target.longitude) + (x - view.getWidth() / 2.0) / k;
        double wy = worldY(target.latitude) + (y - view.getHeight() / 2.0) / k;
        double lon = wx / 256.0 * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / 256.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }

    // --- events from the view ---

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedCallback != null) onMapLoadedCallback.onMapLoaded();
    }

    /**
     * Touches only reach the listeners here and never pan or zoom the camera, unlike the real SDK,
     * whose map moves and zooms on drag and pinch gestures unless UiSettings turns them off.
     */
    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onMarkerClickListener != null) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null) onMarkerClickListener.onMarkerClick(hit);
        }
    }

    /** The topmost visible marker whose icon covers the point (icons stand on their position). */
    Marker markerAt(float x, float y) {
        // The hit box is a fixed reach of 24 dp sideways and a span from half a reach below to two
        // reaches above the position, whatever the marker's icon size, while the real SDK tests
        // taps against the icon's own bounds.
        float reach = 24 * density();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && o.visible && ((Marker) o).position != null) {
                Point p = toScreen(((Marker) o).position);
                if (Math.abs(x - p.x) <= reach && y <= p.y + reach / 2 && y >= p.y - 2 * reach) {
                    return (Marker) o;
                }
            }
        }
        return null;
    }
}
