/*
 * Serializable record for one car assigned to a route, pairing the car's identifiers and plate
 * with the id and name of its main and second driver. getRouteCars delivers these inside
 * ChoiceCarListBean, and a selected one travels on ChoiceCarEvent.carBean. Driver id and name are
 * separate fields, so changing a driver means setting both.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import java.io.Serializable;

/**
 * 线路下车辆对象
 */
public class ChoiceCarBean implements Serializable {

    /**
     * Stored alongside carId as a separate value; neither is derived from the other.
     */
    private String vin8;//车辆id
    private String carId; //车辆ID

    private String mainDriverId; //主司机ID
    private String  mainDriverName; //主司机名称
    private String subDriverId; //副司机ID
    private String subDriverName; //副司机名称
    private String carCode; //车牌号

    public String getVin8() {
        return vin8;
    }

    public void setVin8(String vin8) {
        this.vin8 = vin8;
    }


    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getMainDriverId() {
        return mainDriverId;
    }

    public void setMainDriverId(String mainDriverId) {
        this.mainDriverId = mainDriverId;
    }

    public String getMainDriverName() {
        return mainDriverName;
    }

    public void setMainDriverName(String mainDriverName) {
        this.mainDriverName = mainDriverName;
    }

    public String getSubDriverId() {
        return subDriverId;
    }

    public void setSubDriverId(String subDriverId) {
        this.subDriverId = subDriverId;
    }

    public String getSubDriverName() {
        return subDriverName;
    }

    public void setSubDriverName(String subDriverName) {
        this.subDriverName = subDriverName;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }
}
