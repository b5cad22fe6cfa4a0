/*
 * Read-only holder for one rescue contact: the three fields have only getters and are never
 * assigned in this class.
 */
package com.welvivik.motorcade.modules.sos.entity;

/**
 * 一个救援电话: 名称、号码和图标地址
 */
public class SosNumber {
    private String name;
    private String tel;
    private String imgPath;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getImgPath() {
        return imgPath;
    }
}
