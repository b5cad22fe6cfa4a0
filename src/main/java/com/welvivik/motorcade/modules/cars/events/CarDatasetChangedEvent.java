package com.welvivik.motorcade.modules.cars.events;

/**
 * 车辆数据改变（如从无车到添加了车辆）
 */
public class CarDatasetChangedEvent {
}
