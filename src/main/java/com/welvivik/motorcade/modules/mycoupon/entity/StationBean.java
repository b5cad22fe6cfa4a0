/*
 * A service station where coupons apply, with its id, name, address, phone and distance. Every
 * field is a string, the distance included, and each is exposed only through a getter.
 */
package com.welvivik.motorcade.modules.mycoupon.entity;

/**
 * 可使用优惠券的服务站
 */
public class StationBean {
    private String stationId;
    private String stationName;
    private String address;
    private String phone;
    private String distance;

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }
}
