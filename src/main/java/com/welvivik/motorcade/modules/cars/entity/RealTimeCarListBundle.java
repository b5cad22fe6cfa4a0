package com.welvivik.motorcade.modules.cars.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实时车辆列表
 */
public class RealTimeCarListBundle implements Serializable {

    public static final int CAR_STATUS_IS_CURRENT = 1;
    public static final int CAR_STATUS_IS_NOT_CURRENT = 0;

    /**
     * Search results replace the adapter rows only when this list is non-null and non-empty.
     */
    public List<CarInfoItem> list;
    public int total;
    public int page_number; // 当前页
    public int page_size; //每页返回的数据条数
    public int page_total; // 总页数

    /**
     * 车辆信息
     */
    public static class CarInfoItem implements Serializable {

        public String authority;// 权限

        public String carId;//车辆carId

        public String carCode;//车牌号码

        public double lat;
        public double lon;

        public String teamId;// 车队ID

        public String teamName;// 车队名称

        /**
         * The adapter treats a value that is the text "null" the same as an empty one.
         */
        public String ownerId;// 车主组织ID

        public String position;//位置

        /**
         * 车辆状态
         * 0 = 离线
         * 1 = 静止
         * 2 = 行驶中
         */
        public int travelStatus;// 车辆状态


        public String vin;

        /**
         * Held as text here, while RealtimeCarInfo holds an int realtimeSpeed. Both are shown with
         * "km/h" appended.
         */
        public String realTimeSpeed;// 车速

        public double realTimeOil;// 实时油量

        public String todayLen;// 当天里程

        public String direction;// 方向

        public String status;// 车辆状态

        public String vin8;// 车辆vin码

        public String mastDriver;// 主驾驶信息

        public String slaveDriver;// 副驾驶信息
    }
}
