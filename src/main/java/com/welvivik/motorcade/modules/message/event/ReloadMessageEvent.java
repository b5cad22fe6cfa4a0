package com.welvivik.motorcade.modules.message.event;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 重新加载消息页
 */
public class ReloadMessageEvent extends EventBusEvent {
}
