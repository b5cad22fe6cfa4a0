/*
 * Data holder for one benchmark route: its id, start and end names, the list of pass-by points,
 * speed and fuel limits, and the benchmark car and its two drivers.
 */
package com.welvivik.motorcade.modules.cars.entity;

import java.util.List;

/**
 * 标杆路线
 */
public class FlagRouteInfo {

    public String routeId;

    public String startPointName;// 起点

    public String endPointName;// 终点

    public List<PassbyPoin> passbyPoints;// 途经点

    public String maxSpeed;// 最高车速

    public String oilwearLimit;// 总油耗限制

    public String carNum;// 标杆车牌号

    public String mainDriver;// 主驾驶

    public String subDriver;// 副驾驶

    /**
     * 途经点
     */
    public static class PassbyPoin {
        public String pointName;
    }
}
