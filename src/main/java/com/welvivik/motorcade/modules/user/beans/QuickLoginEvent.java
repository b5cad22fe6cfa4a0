/*
 * Event bus message that moves an already registered number to quick phone login, carrying the
 * number in mobile.
 */
package com.welvivik.motorcade.modules.user.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 已注册手机号转手机快捷登录事件
 */
public class QuickLoginEvent extends EventBusEvent {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
