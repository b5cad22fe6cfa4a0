/*
 * A Handler that holds its target only through a WeakReference. It dispatches messages only while
 * that target is still reachable and has not been released with clear(), and drops them silently
 * after that.
 */
package com.welvivik.motorcade.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用解决Handler引起的内存泄露问题
 */
public class SafeHandler<T> extends Handler {
    private WeakReference<T> innerObject;


    public SafeHandler(T object) {
        this.innerObject = new WeakReference<>(object);
    }

    public SafeHandler(T object, Looper looper) {
        super(looper);
        this.innerObject = new WeakReference<>(object);
    }

    @Override
    public void handleMessage(Message msg) {
        // A null referent means the target was collected or cleared, so the message is discarded
        // instead of reaching the base handling.
        if (getInnerObject() != null)
            super.handleMessage(msg);
    }

    protected T getInnerObject() {
        return innerObject == null ? null : innerObject.get();
    }

    /**
     * 清除持有的弱引用
     */
    public void clear() {
        // After clearing, getInnerObject returns null, so every later message is ignored.
        if (innerObject != null) innerObject.clear();
    }
}
