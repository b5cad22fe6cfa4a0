/*
 * Serializable holder for one home-page banner: the image address, the page address opened on tap,
 * and the title, each exposed through a read-only getter.
 */
package com.welvivik.motorcade.modules.home.entity;

import java.io.Serializable;

/**
 * 首页轮播图: 图片地址, 点击打开的页面地址与标题
 */
public class HomeBannerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String url;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
