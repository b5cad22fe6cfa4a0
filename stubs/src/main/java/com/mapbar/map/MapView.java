/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The map view: draws its renderer's overlays and annotations (with their callouts) on a plain
 * background (no map tiles), pans on drags and reports taps on annotations. Subclasses hear of
 * the map being ready (onSurfaceCreated), camera changes (onCameraChanged) and taps
 * (onAnnotationClicked with Annotation.AREA_*).
 */
public class MapView extends View {
    private final MapRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean surfaceCreated;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new MapRenderer(this);
    }

    public MapRenderer getMapRenderer() {
        return renderer;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
        setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        renderer.removeAllAnnotations();
        renderer.removeAllOverlays();
    }

    /** Called once, when the view first has a size and the map can be drawn. */
    protected void onSurfaceCreated() {
    }

    /** Called after the camera (centre, zoom) changed. */
    protected void onCameraChanged(int changeType) {
    }

    /** Called when a tap hits a clickable annotation; area is one of Annotation.AREA_*. */
    protected void onAnnotationClicked(Annotation annotation, int area) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !surfaceCreated) {
            surfaceCreated = true;
            post(new Runnable() {
                @Override
                public void run() {
                    onSurfaceCreated();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float slop = 8 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                    dragging = true;
                    renderer.panBy(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(e.getX(), e.getY());
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        java.util.List<Annotation> list = renderer.getAnnotations();
        for (int i = list.size() - 1; i >= 0; i--) {
            Annotation a = list.get(i);
            if (!a.isClickable()) continue;
            if (a.calloutShown) {
                RectF bubble = calloutRect(a);
                if (bubble != null && bubble.contains(x, y)) {
                    boolean right = a.style().rightIcon != 0 && x >= bubble.right - rightButtonWidth();
                    onAnnotationClicked(a, right ? Annotation.AREA_CALLOUT_RIGHT : Annotation.AREA_CALLOUT_MIDDLE);
                    return;
                }
            }
            if (iconRect(a).contains(x, y)) {
                onAnnotationClicked(a, Annotation.AREA_ICON);
                return;
            }
        }
    }

    // --- layout of an annotation on screen ---

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float rightButtonWidth() {
        return dp(40);
    }

    private RectF iconRect(Annotation a) {
        float w, h;
        Bitmap b = a instanceof CustomAnnotation ? ((CustomAnnotation) a).getBitmap() : null;
        if (b != null) {
            w = b.getWidth();
            h = b.getHeight();
        } else {
            w = dp(24);
            h = dp(32);
        }
        PointF p = renderer.worldToScreen(a.position);
        float left = p.x - a.pivot.x * w;
        float top = p.y - a.pivot.y * h;
        return new RectF(left, top, left + w, top + h);
    }

    private RectF calloutRect(Annotation a) {
        if (a.getTitle() == null && a.getSubtitle() == null) return null;
        CalloutStyle s = a.style();
        paint.setTextSize(sp(s.titleSize));
        float w = a.getTitle() == null ? 0 : paint.measureText(a.getTitle());
        float h = a.getTitle() == null ? 0 : sp(s.titleSize) * 1.3f;
        if (a.getSubtitle() != null) {
            paint.setTextSize(sp(s.subtitleSize));
            w = Math.max(w, paint.measureText(a.getSubtitle()));
            h += sp(s.subtitleSize) * 1.3f;
        }
        w += dp(16) + (s.rightIcon != 0 ? rightButtonWidth() : 0);
        h += dp(12);
        RectF icon = iconRect(a);
        // the bubble's anchor point sits on the top centre of the icon
        float ax = icon.centerX(), ay = icon.top;
        float left = ax - s.anchor.x * w;
        float top = ay - h - dp(4);
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xfff5f3ef);
        for (Overlay o : renderer.getOverlays()) {
            if (o instanceof PolylineOverlay) {
                PolylineOverlay l = (PolylineOverlay) o;
                Point[] pts = l.getPoints();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(l.getWidth());
                paint.setColor(l.getColor());
                int n = l.isClosed() ? pts.length : pts.length - 1;
                for (int i = 0; i < n && pts.length > 1; i++) {
                    PointF a = renderer.worldToScreen(pts[i]);
                    PointF b = renderer.worldToScreen(pts[(i + 1) % pts.length]);
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
        for (Annotation a : renderer.getAnnotations()) {
            RectF r = iconRect(a);
            Bitmap b = a instanceof CustomAnnotation ? ((CustomAnnotation) a).getBitmap() : null;
            if (b != null) {
                canvas.drawBitmap(b, r.left, r.top, null);
            } else {
                // built-in icons: a pin coloured by id (start, end, car, other)
                int id = a.getIconId();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(id == 2001 ? 0xff2e7d32 : id == 2002 ? 0xffc62828 : id == 2003 ? 0xff1565c0 : 0xff757575);
                canvas.drawCircle(r.centerX(), r.top + r.width() / 2, r.width() / 2, paint);
            }
            if (a.calloutShown) {
                RectF c = calloutRect(a);
                if (c == null) continue;
                CalloutStyle s = a.style();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffffff);
                canvas.drawRoundRect(c, dp(4), dp(4), paint);
                float y = c.top + dp(6);
                if (a.getTitle() != null) {
                    paint.setColor(s.titleColor);
                    paint.setTextSize(sp(s.titleSize));
                    y += sp(s.titleSize);
                    canvas.drawText(a.getTitle(), c.left + dp(8), y, paint);
                }
                if (a.getSubtitle() != null) {
                    paint.setColor(s.subtitleColor);
                    paint.setTextSize(sp(s.subtitleSize));
                    y += sp(s.subtitleSize) * 1.3f;
                    canvas.drawText(a.getSubtitle(), c.left + dp(8), y, paint);
                }
                if (s.rightIcon != 0) {
                    paint.setColor(0xff169ada);
                    canvas.drawCircle(c.right - rightButtonWidth() / 2, c.centerY(), dp(10), paint);
                }
            }
        }
    }
}
