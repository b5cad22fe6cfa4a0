/*
 * Field-less event-bus signal; its type alone carries the meaning.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

public class ModifyModelSuccess extends EventBusEvent
{
}
