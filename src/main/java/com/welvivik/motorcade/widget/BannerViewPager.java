/*
 * ViewPager that reports when a touch starts and ends to one listener, while handing every event
 * on to normal paging.
 */
package com.welvivik.motorcade.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图的 ViewPager: 手指按下与抬起时通知 OnTouchStateListener (以便按住时暂停自动轮播)
 */
public class BannerViewPager extends ViewPager {

    /**
     * The listener gets true on the first finger down and false on lift or cancel. Extra fingers,
     * which arrive as ACTION_POINTER_DOWN, are not reported.
     */
    public interface OnTouchStateListener {
        void onTouchStateChanged(boolean touching);
    }

    private OnTouchStateListener onTouchStateListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        this.onTouchStateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchStateListener != null) {
                    onTouchStateListener.onTouchStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also ends the touch, for example when a parent takes over the gesture, so the
            // listener is never left stuck in the touching state.
            case MotionEvent.ACTION_CANCEL:
                if (onTouchStateListener != null) {
                    onTouchStateListener.onTouchStateChanged(false);
                }
                break;
            default:
                break;
        }
        // Events always go on to the ViewPager unchanged, so paging and child clicks behave as
        // normal.
        return super.dispatchTouchEvent(ev);
    }
}
