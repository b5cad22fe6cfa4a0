/*
 * Immutable payload of the sticky EventBus event that ApiResponse posts for a 0003 reply.
 */
package com.pelrimex.sdk.finacesdk.event;

public class StatusEvent {

    public final String code;
    public final String description;

    public StatusEvent(String code,String description) {
        this.code = code;
        this.description = description;
    }
}
