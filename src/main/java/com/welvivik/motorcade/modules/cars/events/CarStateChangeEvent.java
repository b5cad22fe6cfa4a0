package com.welvivik.motorcade.modules.cars.events;

/**
 * 车辆状态改变
 */
public class CarStateChangeEvent {
}
