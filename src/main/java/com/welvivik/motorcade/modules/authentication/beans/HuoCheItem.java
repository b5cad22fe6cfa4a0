package com.welvivik.motorcade.modules.authentication.beans;

/**
 * 货车帮认证列表的一行：标题、显示内容、图片地址和认证状态
 */
public class HuoCheItem {
    private String title;
    private String desc;
    private String url;
    private String state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
