/*
 * Pairs a drawable resource id with a display name, both set once in the constructor and read by
 * HomeAdapter.
 */
package com.welvivik.motorcade.modules.home.entity;

/**
 * 首页九宫格的一项: 图标与名称
 */
public class HomeGridItemBean {
    private int imageResId;
    private String name;

    public HomeGridItemBean(int imageResId, String name) {
        this.imageResId = imageResId;
        this.name = name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getName() {
        return name;
    }
}
