package com.welvivik.motorcade.modules.user.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 重置密码成功事件
 */
public class ResetPWDSuccessEvent extends EventBusEvent {
}
