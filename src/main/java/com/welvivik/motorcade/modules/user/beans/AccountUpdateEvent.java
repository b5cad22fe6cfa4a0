/*
 * Event bus message for one changed account field. The key names which field changed and the value
 * holds its new value, and both are set by the poster through the setters.
 */
package com.welvivik.motorcade.modules.user.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 账号信息修改事件：key 为修改项（update_name、update_phone、update_img），value 为新值
 */
public class AccountUpdateEvent extends EventBusEvent {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
