/*
 * One car-list row pairing the car's id with its info item and its live address text; address and
 * carInfoItem are overwritten in place by MyCarRealtimeInfoCallback1.
 */
package com.welvivik.motorcade.modules.cars.carlist;

import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;

import java.io.Serializable;

/**
 * 车辆列表的一行：车辆信息和它的实时地址
 */
public class CarInfoAndAddress implements Serializable {

    /**
     * Key used to match realtime data to this row.
     */
    public String carId;

    public RealTimeCarListBundle.CarInfoItem carInfoItem;

    public String address;

    public CarInfoAndAddress(String carId, RealTimeCarListBundle.CarInfoItem carInfoItem, String address) {
        this.carId = carId;
        this.carInfoItem = carInfoItem;
        this.address = address;
    }
}
