/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not served
 * by Maven Central. Only the members the app calls. Nothing is sent anywhere: the events and the
 * signed-in profile are kept in memory, where a test may read them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** One recorded event: its id and label (null without a label). */
    public static final class Event {
        public final String eventId;
        public final String label;

        Event(String eventId, String label) {
            this.eventId = eventId;
            this.label = label;
        }

        @Override
        public String toString() {
            return label == null ? eventId : eventId + ":" + label;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile String profileUserId;

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label));
    }

    public static void onProfileSignIn(String userId) {
        profileUserId = userId;
    }

    public static void onProfileSignOff() {
        profileUserId = null;
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }

    /** The user id of the signed-in profile, or null after sign-off. */
    public static String getProfileUserId() {
        return profileUserId;
    }
}
