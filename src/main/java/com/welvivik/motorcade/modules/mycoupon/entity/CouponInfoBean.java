/*
 * Serializable coupon record holding its name, content, unused and used counts with their unit,
 * the car number and vin, the validity start and end dates, and the trade code. The counts are
 * ints that read 0 when unset; every other field is a string. Only getters are exposed.
 */
package com.welvivik.motorcade.modules.mycoupon.entity;

import java.io.Serializable;

/**
 * 优惠券: 名称、内容、已用/未用数量及单位、所属车辆、有效期和交易号
 */
public class CouponInfoBean implements Serializable {
    private String id;
    private String couponName;
    private String couponContent;
    private int unUsedNum;
    private int usedNum;
    private String unit;
    private String carNumber;
    private String vin;
    private String startDate;
    private String endDate;
    private String tradeCode;

    public String getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponContent() {
        return couponContent;
    }

    public int getUnUsedNum() {
        return unUsedNum;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public String getUnit() {
        return unit;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getVin() {
        return vin;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTradeCode() {
        return tradeCode;
    }
}
