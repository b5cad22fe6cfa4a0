/*
 * Immutable event-bus message; MainActivity clears the unread badge only when the flag is true.
 */
package com.welvivik.motorcade.modules.common.event;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 消息页显示(true)或隐藏(false)
 */
public class UnreadMessageEvent extends EventBusEvent {
    private boolean showing;

    public UnreadMessageEvent(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
