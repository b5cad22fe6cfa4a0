package com.welvivik.motorcade.modules.user.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 手机注册成功事件
 */
public class PhoneRegistSuccessEvent extends EventBusEvent {
}
