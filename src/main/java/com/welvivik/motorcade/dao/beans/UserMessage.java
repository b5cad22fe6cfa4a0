package com.welvivik.motorcade.dao.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

import java.util.Date;

/**
 * 用户消息 (推送的用户可见消息)
 */
@Entity
public class UserMessage {
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String title;
    private String content;
    private long sevTime;
    private int messageCode;
    private String extra;
    private boolean hasRead;
    private Date createdDate;

    @Keep
    public UserMessage(String title, String content, long sevTime, int messageCode, String extra) {
        this.title = title;
        this.content = content;
        this.sevTime = sevTime;
        this.messageCode = messageCode;
        this.extra = extra;
    }

    @Generated(hash = 1598718440)
    public UserMessage(Long id, String userId, String title, String content, long sevTime, int messageCode,
            String extra, boolean hasRead, Date createdDate) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.sevTime = sevTime;
        this.messageCode = messageCode;
        this.extra = extra;
        this.hasRead = hasRead;
        this.createdDate = createdDate;
    }

    @Generated(hash = 1296458564)
    public UserMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSevTime() {
        return this.sevTime;
    }

    public void setSevTime(long sevTime) {
        this.sevTime = sevTime;
    }

    public int getMessageCode() {
        return this.messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean getHasRead() {
        return this.hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
