/*
 * Serializable holder for one vehicle drawn in summary monitoring mode: a screen Point, the plate
 * code, the vehicle id and an integer status, each read and written through plain getters and
 * setters.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import android.graphics.Point;

import java.io.Serializable;

/**
 * desc   : 监控首页汇总模式车辆实体类
 */
public class AnnonMonitorBean implements Serializable{

    private Point point;
    private String carCode;
    private int carStatus;
    private String carId;

    /**
     * Sets only point, code and id; carStatus keeps its default of 0 until setCarStatus is called.
     */
    public AnnonMonitorBean(Point point, String carCode, String  carId) {
        this.point = point;
        this.carCode = carCode;
        this.carId = carId;
    }

    public AnnonMonitorBean() {
    }

    public int getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
