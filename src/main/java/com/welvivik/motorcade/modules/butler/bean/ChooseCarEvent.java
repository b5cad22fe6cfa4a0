/*
 * Immutable event carrying the chosen car's id and plate number. ChooseCarActivity fills carNumber
 * with the car code.
 */
package com.welvivik.motorcade.modules.butler.bean;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 选定了车辆
 */
public class ChooseCarEvent extends EventBusEvent {
    private String carId;
    private String carNumber;

    public ChooseCarEvent(String carId, String carNumber) {
        this.carId = carId;
        this.carNumber = carNumber;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarNumber() {
        return carNumber;
    }
}
