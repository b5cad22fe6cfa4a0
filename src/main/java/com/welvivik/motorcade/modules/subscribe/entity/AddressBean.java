package com.welvivik.motorcade.modules.subscribe.entity;

/**
 * 省/市/区 筛选项, from areaCondition ({"id":..,"name":..}); local rows such as "附近" or "50公里" have
 * only a name.
 */
public class AddressBean {

    private String id;
    private String name;

    public AddressBean() {
    }

    public AddressBean(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
