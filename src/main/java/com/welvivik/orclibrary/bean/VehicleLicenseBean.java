/*
 * Holds vehicle licence fields filled by analysisContent from labelled recognition items and lists
 * them for display.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

/**
 * 行驶证信息
 */

public class VehicleLicenseBean implements Serializable {

    public String carNumber;
    public String carType;
    public String owner;
    public String address;
    public String useCharacter;
    public String model;
    public String vin;
    public String engineNumber;
    public String registerDate;
    public String issueDate;

    @Override
    public String toString() {
        // Each field goes on its own CRLF-separated line; model is filled from the 品牌型号 item and
        // vin from 识别代码, and a field with no matching item prints as null.
        return "车牌号=" + carNumber
                + "\r\n车辆类型=" + carType
                + "\r\n所有者=" + owner
                + "\r\n住址=" + address
                + "\r\n使用性质=" + useCharacter
                + "\r\n品牌=" + model
                + "\r\nvin=" + vin
                + "\r\n发动机号=" + engineNumber
                + "\r\n注册日期=" + registerDate
                + "\r\n发证日期=" + issueDate;
    }
}
