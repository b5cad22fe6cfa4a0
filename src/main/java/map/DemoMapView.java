/*
 * Extends the map view to tell the page, through a Handler, when the map can draw and when its
 * view changes. It also routes each annotation click, by the clicked area, to one of three
 * listeners. The ready state is remembered, so a handler set after the surface exists still gets
 * the ready message at once. Zoom buttons call mapZoomIn or mapZoomOut, which step the level
 * within the renderer's range and enable or disable the buttons to match.
 */
package map;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mapbar.map.Annotation;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.MapView;
import com.mapbar.map.Vector2DF;

/**
 * 页面使用的地图控件
 * 地图可以绘制时向zoomHandler发送消息1，地图视野变化（缩放、移动）时发送消息100；
 * 点击标注图标、气泡中部、气泡右侧按钮分别回调对应监听，参数为标注的tag
 */
public class DemoMapView extends MapView {

    /**
     * 地图可以绘制，可以添加标注
     */
    public static final int MSG_MAP_READY = 1;
    /**
     * 地图视野变化
     */
    public static final int MSG_CAMERA_CHANGED = 100;

    private Handler mZoomHandler;
    /**
     * Set once the surface exists and never cleared here; it lets setZoomHandler replay the ready
     * message to a handler that arrives late.
     */
    private boolean mMapReady;
    private OnClickAnnotation mOnClickAnnotation;
    private OnClickAnnoCallOutMiddle mOnClickAnnoCallOutMiddle;
    private OnClickAnnoCallOutRight mOnClickAnnoCallOutRight;

    public DemoMapView(Context context) {
        super(context);
    }

    public DemoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置接收地图消息的handler；地图已可绘制时立即发送消息1
     */
    public void setZoomHandler(Handler handler) {
        mZoomHandler = handler;
        if (mMapReady && mZoomHandler != null) {
            mZoomHandler.sendEmptyMessage(MSG_MAP_READY);
        }
    }

    public void setOnClickAnnotation(OnClickAnnotation onClickAnnotation) {
        mOnClickAnnotation = onClickAnnotation;
    }

    public void setOnClickAnnoCallOutMiddle(OnClickAnnoCallOutMiddle onClickAnnoCallOutMiddle) {
        mOnClickAnnoCallOutMiddle = onClickAnnoCallOutMiddle;
    }

    public void setOnClickAnnoCallOutRight(OnClickAnnoCallOutRight onClickAnnoCallOutRight) {
        mOnClickAnnoCallOutRight = onClickAnnoCallOutRight;
    }

    /**
     * 放大一级，到最大级别时放大按钮不可用
     */
    public void mapZoomIn(ImageView ivZoomIn, ImageView ivZoomOut) {
        zoomBy(1, ivZoomIn, ivZoomOut);
    }

    /**
     * 缩小一级，到最小级别时缩小按钮不可用
     */
    public void mapZoomOut(ImageView ivZoomIn, ImageView ivZoomOut) {
        zoomBy(-1, ivZoomIn, ivZoomOut);
    }

    private void zoomBy(float step, ImageView ivZoomIn, ImageView ivZoomOut) {
        MapRenderer renderer = getMapRenderer();
        Vector2DF range = renderer.getZoomLevelRange();
        // Clamps the new level into the renderer's min and max. For example, with a range of 3 to
        // 19 and a level of 18.5, zooming in gives min(19, 19.5) = 19.
        float level = Math.max(range.getX(), Math.min(range.getY(), renderer.getZoomLevel() + step));
        renderer.beginAnimations();
        renderer.setZoomLevel(level);
        renderer.commitAnimations(300, 0);
        // Button states follow the clamped level. At 19 in a 3 to 19 range, zoom-in is disabled
        // and zoom-out enabled. Either button may be null.
        if (ivZoomIn != null) {
            ivZoomIn.setEnabled(level < range.getY());
        }
        if (ivZoomOut != null) {
            ivZoomOut.setEnabled(level > range.getX());
        }
    }

    @Override
    protected void onSurfaceCreated() {
        mMapReady = true;
        if (mZoomHandler != null) {
            mZoomHandler.sendEmptyMessage(MSG_MAP_READY);
        }
    }

    @Override
    protected void onCameraChanged(int changeType) {
        if (mZoomHandler != null) {
            // Sent for every change type, so the handler cannot tell zooming from moving.
            mZoomHandler.sendEmptyMessage(MSG_CAMERA_CHANGED);
        }
    }

    @Override
    protected void onAnnotationClicked(Annotation annotation, int area) {
        // Only the callout's right and middle areas are singled out; any other area, the icon
        // included, goes to the icon listener.
        if (area == Annotation.AREA_CALLOUT_RIGHT) {
            if (mOnClickAnnoCallOutRight != null) {
                // The annotation's tag becomes the listener's pointPosition argument.
                mOnClickAnnoCallOutRight.clickAnnotationCallOutRight(annotation.getTag(), annotation);
            }
        } else if (area == Annotation.AREA_CALLOUT_MIDDLE) {
            if (mOnClickAnnoCallOutMiddle != null) {
                mOnClickAnnoCallOutMiddle.clickAnnotationCallOutMiddle(annotation.getTag(), annotation);
            }
        } else if (mOnClickAnnotation != null) {
            mOnClickAnnotation.clickAnnotation(annotation.getTag(), annotation);
        }
    }

    /**
     * 点击标注图标
     */
    public interface OnClickAnnotation {
        void clickAnnotation(int pointPosition, Annotation annotation);
    }

    /**
     * 点击标注气泡中部
     */
    public interface OnClickAnnoCallOutMiddle {
        void clickAnnotationCallOutMiddle(int pointPosition, Annotation annotation);
    }

    /**
     * 点击标注气泡右侧按钮
     */
    public interface OnClickAnnoCallOutRight {
        void clickAnnotationCallOutRight(int pointPosition, Annotation annotation);
    }
}
