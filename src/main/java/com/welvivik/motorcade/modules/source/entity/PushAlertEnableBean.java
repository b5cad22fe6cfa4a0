/*
 * Server push-alert switch; isEnable treats only msgSwitch 1 as on.
 */
package com.welvivik.motorcade.modules.source.entity;

import java.io.Serializable;

public class PushAlertEnableBean implements Serializable {
    public int msgSwitch;

    public boolean isEnable() {
        return msgSwitch == 1;
    }
}
