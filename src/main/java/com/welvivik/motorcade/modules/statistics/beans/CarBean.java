/*
 * Serializable per-car statistics record whose distance and fuel figures are held as strings, not
 * numbers, so any arithmetic needs parsing first. StatisticLogic.setModel reads mileage, oilwear
 * and avgOilwear from it, parses each as a double and truncates it to an int before sending. There
 * a blank value becomes 0 and a non-numeric one throws NumberFormatException. Lists of these
 * arrive inside CarListBean from the two fuel-statistics requests.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import java.io.Serializable;

/**
 * 车辆对象
 */
public class CarBean implements Serializable {

    private String vin8;//车辆id

    private String carId;

    /**
     * Decimal text such as "123.9"; setModel sends this example as 123.
     */
    private String mileage;//总里程
    private String oilwear;//总油耗
    /**
     * 车牌号
     */
    private String carCode;
    /**
     * 主司机名称
     */
    private String mainDriver;
    /**
     * 副司机名称
     */
    private String subDriver;

    /**
     * 平均油耗
     */
    private String avgOilwear;

    /**
     * 平均车速
     */
    private String avgSpeed;

    /**
     * Kept as a primitive int, so it reads 0 when never set.
     */
    private int isStandard;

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

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getOilwear() {
        return oilwear;
    }

    public void setOilwear(String oilwear) {
        this.oilwear = oilwear;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getMainDriver() {
        return mainDriver;
    }

    public void setMainDriver(String mainDriver) {
        this.mainDriver = mainDriver;
    }

    public String getSubDriver() {
        return subDriver;
    }

    public void setSubDriver(String subDriver) {
        this.subDriver = subDriver;
    }

    public String getAvgOilwear() {
        return avgOilwear;
    }

    public void setAvgOilwear(String avgOilwear) {
        this.avgOilwear = avgOilwear;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getIsStandard() {
        return isStandard;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }
}
