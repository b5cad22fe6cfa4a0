package com.welvivik.motorcade.modules.subscribe.entity;

/**
 * Posted when a notification opens the booking detail for another work order.
 */
public class NotifycationIntentEvent {

    private String woCode;

    public NotifycationIntentEvent(String woCode) {
        this.woCode = woCode;
    }

    public String getWoCode() {
        return woCode;
    }
}
