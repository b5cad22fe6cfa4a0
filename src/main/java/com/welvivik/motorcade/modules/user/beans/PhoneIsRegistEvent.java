/*
 * Event bus message saying a phone number is already registered, carrying that number in mobile.
 */
package com.welvivik.motorcade.modules.user.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 手机号已注册事件
 */
public class PhoneIsRegistEvent extends EventBusEvent {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
