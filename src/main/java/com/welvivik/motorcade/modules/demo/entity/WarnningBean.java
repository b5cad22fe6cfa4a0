/*
 * Serializable holder for one warning message, with public fields for text, title, ids, type
 * codes, position and time; the constructor fills only content, title, type and position.
 */
package com.welvivik.motorcade.modules.demo.entity;

import java.io.Serializable;

public class WarnningBean implements Serializable {

    public String position;
    public String msgContent;
    public String msgTitle;
    public String msgId;
    public int type;
    public int msgType;
    public int stype;
    public String happenTime;
    public WarnningBean(String msgContent, String msgTitle, int type, String postion) {

        this.position = postion;
        this.msgContent = msgContent;
        this.msgTitle = msgTitle;
        this.type = type;
    }
}
