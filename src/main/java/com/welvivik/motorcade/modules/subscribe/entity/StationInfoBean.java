/*
 * Read-only station detail with two identifiers (id and code), two contact numbers, descriptive
 * text and coordinates.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import java.io.Serializable;

/**
 * 服务站详情 (stationDetail); passed between screens as the "stationInfo" extra.
 */
public class StationInfoBean implements Serializable {

    /**
     * id and code are different values. Booking submits code, so swapping them would send the
     * wrong key.
     */
    private String id;
    /**
     * 服务站编码，预约时作为 stationCode 提交
     */
    private String code;
    private String name;
    private String level;
    private String stationType;
    private String photo;
    /**
     * tel and phone are two separate numbers, and neither getter falls back to the other when one
     * is null.
     */
    private String tel;
    private String phone;
    private String address;
    private String introduce;
    /**
     * The coordinates are doubles that read 0.0 when absent.
     */
    private double lon;
    private double lat;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getStationType() {
        return stationType;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTel() {
        return tel;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
