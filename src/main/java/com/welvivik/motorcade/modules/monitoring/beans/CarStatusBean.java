/*
 * Serializable record of one vehicle-condition message: title, content, the time it happened and
 * the position, each held as a string with a read-only getter.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import java.io.Serializable;

/**
 * 车况消息：标题、内容、发生时间和位置
 */
public class CarStatusBean implements Serializable {

    private String msgTitle;
    private String msgContent;
    private String happenTime;
    private String position;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getPosition() {
        return position;
    }
}
