package com.welvivik.motorcade.modules.cars.entity;

/***
 * 车辆实时信息
 *
 */
public class RealtimeCarInfo {

    public String authority;//权限

    /**
     * A reply updates a row only when this equals the carId stored on that row's holder.
     */
    public String carId;//车辆id

    public String carCode;//车牌号

    public double lat;//纬度

    public double lon;//经度

    public String position;//当前车辆所在位置

    public String todayLen;//当天里程

    public String direction;//方向

    public double realtimeOil;//实时油量

    /**
     * An int, so a missing speed reads 0 and shows "0km/h" when travelStatus is 2.
     */
    public int realtimeSpeed;//实时速度

    public int travelStatus;//车辆状态————（0:离线，1:静止，2:行驶中）

    public String vin8;//车辆vin码

    public String mastDriver;//主驾驶信息

    public String slaveDriver;//副驾驶信息

    public String teamId;//车队id

    public String teamName;//车队名称

}
