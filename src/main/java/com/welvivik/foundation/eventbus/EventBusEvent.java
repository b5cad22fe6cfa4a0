package com.welvivik.foundation.eventbus;

/**
 * Base type of the events posted through {@link EventBusManager}.
 */
public class EventBusEvent {
}
