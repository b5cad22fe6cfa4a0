/*
 * Serializable, so an ArrayList of these can travel as the "list" Bundle argument. Items are
 * matched by id, not by name.
 */
package com.welvivik.motorcade.modules.butler.bean;

import java.io.Serializable;

/**
 * 一个维保项目
 */
public class MaintainBean implements Serializable {
    private String maintainItemId;
    private String maintainItemName;

    public String getMaintainItemId() {
        return maintainItemId;
    }

    public String getMaintainItemName() {
        return maintainItemName;
    }
}
