/*
 * Screens register, unregister and post through this one class to the default greenrobot EventBus
 * instance. Register and unregister first ask isRegistered, so repeating either call does nothing.
 */
package com.welvivik.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's single entry to the default greenrobot EventBus.
 */
public class EventBusManager {

    public static void register(Object subscriber) {
        // The check avoids the exception EventBus throws when the same object registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
