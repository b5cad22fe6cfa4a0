/*
 * Draws a round shutter button as a white stroked ring around a filled inner circle, both sized
 * from the view width. A press darkens the inner fill and starts a worker thread that shrinks the
 * inner radius by 5 px every 20 ms. Release or cancel restores white and starts a thread that
 * grows it back, and release also calls the registered listener. The two threads share the radius
 * and two stop flags and run one at a time through one lock. Each new touch sets the flag that
 * cuts the running animation short, so that animation ends and releases the lock. The width comes
 * from a fixed layout attribute or from onSizeChanged, and each change reruns initialize to
 * rescale the radii and the stroke.
 */
package com.welvivik.orclibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.orclibrary.R;

public class CameraButton extends View {
    private Paint paintOut;
    private Paint paintIn;
    private volatile float inneerCircleRadius = 80;//内层圆的半径
    /**
     * Set on release or cancel so a running shrink snaps to its end size and leaves the lock;
     * isStopZoomOut does the same for a grow when a new press arrives.
     */
    private volatile boolean isStopZoomIn = false;//是否停止缩小
    private volatile boolean isStopZoomOut = false;
    /**
     * Held for a whole animation, so a grow thread started on release waits until the shrink
     * thread has stopped.
     */
    private final Object zoomLock = new Object();
    private String innerColor = "#ffffff";
    private static final String TAG = "CameraButton";
    private float circleRadius = 100;
    /**
     * The 240 default only holds for the one-argument constructor; the attribute constructors may
     * store -1 or -2 here until onSizeChanged supplies pixels.
     */
    private float width = 240;
    private float height = 240;

    public CameraButton(Context context) {
        super(context);
        initialize();
    }

    public CameraButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.youtuattrs);
        try {
            // getLayoutDimension gives pixels only for a fixed size; match_parent and wrap_content
            // come back as negative constants, so the real size is taken in onSizeChanged.
            width = a.getLayoutDimension(R.styleable.youtuattrs_android_layout_width, ViewGroup.LayoutParams.FILL_PARENT);
            height = a.getLayoutDimension(R.styleable.youtuattrs_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
            LogUtil.d(TAG, "AlbumView: " + width + " " + height);
        } finally {
            a.recycle();
        }
        initialize();
    }

    public CameraButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.youtuattrs, defStyleAttr, 0);
        try {
            width = a.getLayoutDimension(R.styleable.youtuattrs_android_layout_width, ViewGroup.LayoutParams.FILL_PARENT);
            height = a.getLayoutDimension(R.styleable.youtuattrs_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
            LogUtil.d(TAG, "AlbumView: " + width + " " + height);
        } finally {
            a.recycle();
        }
        initialize();
    }

    private void initialize() {
        LogUtil.d(TAG, "width::" + (getMeasuredWidth()));
        LogUtil.d(TAG, "Height::" + (getMeasuredHeight()));
        // With width 240: outer radius 111.6, inner radius 96, ring stroke 16.8; a negative
        // placeholder width gives negative sizes until onSizeChanged reruns this.
        circleRadius = (float) (width * 0.93 / 2);//设置外圆半径
        inneerCircleRadius = (float) (width * 0.8 / 2);//设置内圆半径
        paintOut = new Paint();
        paintOut.setAntiAlias(true);
        paintOut.setColor(Color.parseColor("#ffffff"));
        paintOut.setStrokeWidth((float) (width * 0.07));
        paintOut.setStyle(Paint.Style.STROKE);//设置空心效果  不填充
        paintIn = new Paint();
        paintIn.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill colour is parsed again on every draw, because onTouchEvent swaps innerColor
        // between white and a translucent black.
        paintIn.setColor(Color.parseColor(innerColor));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paintOut);//绘制外部圆环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, inneerCircleRadius, paintIn);//绘制内部圆
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is still consumed below but nothing animates and no listener is
        // called.
        if (enable) {//开启拍照调用相机，才能点击
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stopping any running grow first snaps the radius to full size, so the shrink
                // always starts from the full circle.
                isStopZoomOut = true;
                isStopZoomIn = false;
                innerColor = "#60000000";
                this.zoomIn();//开始变小
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                isStopZoomIn = true;
                isStopZoomOut = false;
                innerColor = "#ffffff";
                // The listener is called before the grow animation starts, so the capture is
                // requested while the button is still small.
                mOnClickListener.onClick();
                this.zoomOut();//开始放大
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                isStopZoomIn = true;
                isStopZoomOut = false;
                innerColor = "#ffffff";
                this.zoomOut();
            }
        } else {
            LogUtil.d(TAG, "按钮不可点击");
        }
        // Returning true for every action keeps the UP and CANCEL events of the gesture coming to
        // this view.
        return true;
    }

    private boolean enable = true;

    @Override
    public void setEnabled(boolean enable) {
        // Only records the flag that onTouchEvent checks; super.setEnabled is not called, so the
        // View's own enabled state stays as it was.
        this.enable = enable;
    }

    interface OnClickListener {
        void onClick();
    }

    private OnClickListener mOnClickListener;

    public void zoomIn() {//点下去
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (zoomLock) {
                // The shrink target is 35% of the width; with width 240 it is 84, and stepping
                // from 96 gives 91, 86, 81, because the check runs before each 5 px step.
                float max = (float) (width * 0.7 / 2);
                while (inneerCircleRadius > max) {
                    if (isStopZoomIn) {
                        // A stop request jumps straight to the target size instead of finishing
                        // the steps.
                        inneerCircleRadius = max;
                        postInvalidate();
                        Thread.yield();
                        break;
                    }//停止缩小

                    try {
                        inneerCircleRadius -= 5;
                        postInvalidate();
                        Thread.sleep(20);//控制缩小时的速度

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Thread.yield();
                }
                }
            }
        }).start();
    }

    public void zoomOut() {//弹起来
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (zoomLock) {
                // The grow target is the resting inner radius from initialize, 40% of the width;
                // with width 240, stepping from 81 gives 86, 91, 96 and stops.
                float max = (float) (width * 0.8 / 2);
                while (inneerCircleRadius < max) {
                    if (isStopZoomOut) {
                        inneerCircleRadius = max;
                        postInvalidate();
                        Thread.yield();
                        break;
                    }//停止放大
                    try {
                        inneerCircleRadius += 5;
                        postInvalidate();
                        Thread.sleep(20);//控制放大时的速度

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Thread.yield();
                }
                }
            }
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports fixed layout attribute sizes as-is; match_parent or wrap_content use the parent's measure specs.
        if (width < 0 || height < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A fixed attribute size is reported directly, truncated to whole pixels.
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and stroke depend on width, so they are recomputed only when the laid-out width
        // differs, for example from -1 to 1080.
        if (w != width) {
            width = w;
            initialize();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }
}
