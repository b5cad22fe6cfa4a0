/*
 * Serializable carrier for one push message: its ID, title, content, server time, extras, status,
 * display type and code.
 */
package com.welvivik.motorcade.framework.push;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String messageId;//消息ID
    public String title;//消息标题
    public String content;//消息内容
    public long sevTime;//服务器时间
    public String extra;//客户端展开信息
    public String messageStatus;//消息状态
    public int pushShowType;
    public int messageCode;

    /*是否需要返回数据 2：需要返回，其他:不需要返回数据*/
    public int isUserVisible;

    /*是否需要返回数据*/
    public boolean isUserVisible() {
        // Only the value 2 counts as visible; 0 or any other value returns false.
        return isUserVisible == 2;
    }
}
