package com.welvivik.motorcade.modules.cars.entity;

/**
 * 今日车辆运营统计
 */
public class TodayStatis {

    public int onlineCar;// 在线车辆数

    public int totalCarNum;// 车辆总数

    public String mileAgeTotal;// 今日总里程
}
