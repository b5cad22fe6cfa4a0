/*
 * Immutable event naming the car id that has become the current car.
 */
package com.welvivik.motorcade.modules.cars.events;

/**
 * 当前车辆改变
 */
public class SetCurrentCarEvent {

    private String carId;

    public SetCurrentCarEvent(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }
}
