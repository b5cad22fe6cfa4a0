/*
 * Handler that holds its owner only through a weak reference and passes a message on to Handler's
 * own handleMessage only while that owner is still reachable, so queued messages don't keep the
 * owner alive.
 */
package com.welvivik.hybrid.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler<T> extends Handler {
	private  WeakReference<T> innerObject;

    public SafeHandler(T object) {
        innerObject = new WeakReference<>(object);
    }

    public SafeHandler(Looper looper, T object) {
        super(looper);
        innerObject = new WeakReference<>(object);
    }

    public T getInnerObject() {
        return innerObject == null ? null : innerObject.get();
    }

    @Override
    public void handleMessage(Message msg) {
        if (getInnerObject() != null) {
            super.handleMessage(msg);
        }
    }
}
