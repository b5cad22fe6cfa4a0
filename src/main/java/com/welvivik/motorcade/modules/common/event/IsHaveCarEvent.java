/*
 * Event-bus event carrying a single boolean, fixed at construction and read back through
 * isHaveCar().
 */
package com.welvivik.motorcade.modules.common.event;

import com.welvivik.foundation.eventbus.EventBusEvent;

public class IsHaveCarEvent extends EventBusEvent {
    boolean isHaveCar;

    public IsHaveCarEvent(boolean isHaveCar) {
        this.isHaveCar = isHaveCar;
    }

    public boolean isHaveCar() {
        return isHaveCar;
    }
}
