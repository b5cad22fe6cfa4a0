package com.welvivik.motorcade.modules.butler.bean;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 保养提醒已变化, 列表需刷新
 */
public class RefreshListEvent extends EventBusEvent {
}
