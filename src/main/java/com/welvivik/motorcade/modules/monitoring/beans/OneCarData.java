/*
 * Flat Serializable record of one vehicle's real-time state, parsed from the single-vehicle query
 * in MonitorLogic. Every field is public, with coordinates and fuel as floats, speed and travel
 * status as ints, and direction and daily mileage kept as Strings.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import java.io.Serializable;

public class OneCarData implements Serializable {

    public String carId;                 // 车辆ID
    public String vin8;                  // 车辆标识
    public String carCode;               // 车牌号码
    public String teamId;                // 车队ID
    public String teamName;              // 车队名称
    public String mastDriver;            // 主驾驶员
    public String slaveDriver;           // 副驾驶员
    public String authority;             // 权属描述
    public float lon;                    // 经度
    public float lat;                    // 纬度
    public String position;              // 车辆位置
    public String direction;             // 行驶方向
    public int realtimeSpeed;
    public float realtimeOil;
    public String todayLen;              // 当日里程
    public int travelStatus;


}
