/*
 * Immutable event carrying the affected car id and a flag for the kind of change; the class itself
 * never checks the flag value.
 */
package com.welvivik.motorcade.modules.cars.events;

/**
 * 车辆数量或车牌号改变
 * flag：1 添加车辆，2 修改车牌号
 */
public class CarNumberChangedEvent {

    private String carId;
    private int flag;

    public CarNumberChangedEvent(String carId, int flag) {
        this.carId = carId;
        this.flag = flag;
    }

    public String getCarId() {
        return carId;
    }

    public int getFlag() {
        return flag;
    }
}
