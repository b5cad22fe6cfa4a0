/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The map view: draws the BaiduMap's overlays and location layer on a plain background (no map
 * tiles), reports loading once it has a size, and passes touches to the map.
 */
public class MapView extends View {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    /** Null once destroyed. */
    public BaiduMap getMap() {
        return destroyed ? null : map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
        setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    /**
     * The flag is kept but onDraw draws neither a scale bar nor zoom buttons, unlike the real
     * SDK's MapView, which shows these controls on the map.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !destroyed) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) return false;
        map.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xfff5f3ef);
        for (Overlay o : map.getOverlays()) {
            if (!o.visible) continue;
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                if (c.center == null) continue;
                Point p = map.toScreen(c.center);
                LatLng edge = new LatLng(c.center.latitude, c.center.longitude
                        + c.radius / (111320.0 * Math.cos(Math.toRadians(c.center.latitude))));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.fillColor);
                canvas.drawCircle(p.x, p.y, Math.abs(map.toScreen(edge).x - p.x), paint);
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(l.width);
                List<LatLng> pts = l.points;
                for (int i = 0; i + 1 < pts.size(); i++) {
                    paint.setColor(l.colors != null && !l.colors.isEmpty()
                            ? l.colors.get(Math.min(i, l.colors.size() - 1)) : l.color);
                    Point a = map.toScreen(pts.get(i));
                    Point b = map.toScreen(pts.get(i + 1));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                if (m.position == null) continue;
                Point p = map.toScreen(m.position);
                Bitmap b = m.icon == null ? null : m.icon.getBitmap(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
        MyLocationData d = map.getLocationData();
        if (map.isMyLocationEnabled() && d != null) {
            Point p = map.toScreen(new LatLng(d.latitude, d.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
