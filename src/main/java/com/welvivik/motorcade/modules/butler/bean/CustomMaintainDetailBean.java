/*
 * Read-only record of one reminder. Every field is a String, including the type and the status, so
 * callers compare them as text or parse them. Any field may be null when the data omits it.
 */
package com.welvivik.motorcade.modules.butler.bean;

/**
 * 一个自定义保养提醒: 名称、提醒方式 (1 里程, 2 时间) 及内容、车辆、备注和状态
 */
public class CustomMaintainDetailBean {
    private String maintainId;
    private String maintainName;
    private String maintainType;
    private String maintainDescribe;
    private String carId;
    private String carNumber;
    private String remarks;
    private String status;

    public String getMaintainId() {
        return maintainId;
    }

    public String getMaintainName() {
        return maintainName;
    }

    public String getMaintainType() {
        return maintainType;
    }

    public String getMaintainDescribe() {
        return maintainDescribe;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
