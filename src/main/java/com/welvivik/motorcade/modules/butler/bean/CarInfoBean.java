/*
 * Holds the total mileage as a String, so it must be parsed before any arithmetic.
 */
package com.welvivik.motorcade.modules.butler.bean;

/**
 * 车辆当前总里程 (km)
 */
public class CarInfoBean {
    private String totalmileage;

    public String getTotalmileage() {
        return totalmileage;
    }
}
