/*
 * Read-only holder for the benchmark car id and trip start and end time; with no setters, only
 * deserialization fills the private fields.
 */
package com.welvivik.motorcade.modules.cars.entity;

/**
 * 车型标准：标杆车辆及其标杆行程的起止时间（yyyy-MM-dd HH:mm）
 */
public class ModelBean {

    private String carId;

    private String startTime;

    private String endTime;

    public String getCarId() {
        return carId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
