package com.welvivik.hybrid.actionhandler;

/**
 * Page action "umengEvent", options {"eventId", "label"}: record a statistics event.
 */
public interface UmengEventHandler {
    void onUmengEvent(String eventId, String label);
}
