/*
 * Serializable route definition holding the team, start and end points with city codes, positions,
 * descriptions and radii, plus speed and oil limits, driver ids, pass-by points and a token. Field
 * initializers give both ends the same defaults, and the token is filled in when the object is
 * constructed.
 */
package com.welvivik.motorcade.modules.routes.entity;

import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteDetailBean implements Serializable {
/*        startPointName  	起点名称
        startCityCode  	起点城市代码
        startPointPos  	起点位置
        startPointDes  	起点地址描述
        startRadius  	起点半径
        endPointName  	终点名称
        endCityCode  	终点城市代码
        endPointPos  	终点位置
        endPointDes  	终点地址描述
        endRadius  	终点半径
        maxSpeed  	最大速度
        oilwearLimit  	油耗限制
        routeId  	路线id
        carNum  	车辆数
        mainDriver  	主驾id
        subDriver  	副驾id*/
    public String teamName;
    public String teamId;//车队id
    public String startPointName;
    public String startCityCode;
    /**
     * A newly built bean starts both ends at position "1", an empty description and radius "1000"
     * until they are overwritten.
     */
    public String startPointPos = "1";
    public String startPointDes = "";
    public String startRadius = "1000";
    public String endPointName;
    public String endCityCode;
    public String endPointPos = "1";
    public String endPointDes = "";
    public String endRadius = "1000";
    public String maxSpeed;
    public String oilwearLimit;
    /**
     * Gson accepts either "routeId" or "routeid" when reading, and writes "routeId".
     */
    @SerializedName(value = "routeId", alternate = {"routeid"})
    public String routeId;
    public String carNum;
    public String mainDriver;
    public String subDriver;
    /**
     * Starts empty rather than null, so points can be added straight away.
     */
    public List<PassByPoint> passbyPoints = new ArrayList<>();
    /**
     * Read from the current user's base info at construction, so that info must already be set
     * whenever a bean is created.
     */
    public String token = UserInfoManager.getCurrentUserBaseInfo().getToken();

    @Override
    public String toString() {
        // Covers the point, limit, route and driver fields; the team fields, pass-by points and
        // token are left out.
        return "RouteDetailBean{" +
                "startPointName='" + startPointName + '\'' +
                ", startCityCode='" + startCityCode + '\'' +
                ", startPointPos='" + startPointPos + '\'' +
                ", startPointDes='" + startPointDes + '\'' +
                ", startRadius='" + startRadius + '\'' +
                ", endPointName='" + endPointName + '\'' +
                ", endCityCode='" + endCityCode + '\'' +
                ", endPointPos='" + endPointPos + '\'' +
                ", endPointDes='" + endPointDes + '\'' +
                ", endRadius='" + endRadius + '\'' +
                ", maxSpeed='" + maxSpeed + '\'' +
                ", oilwearLimit='" + oilwearLimit + '\'' +
                ", routeId='" + routeId + '\'' +
                ", carNum='" + carNum + '\'' +
                ", mainDriver='" + mainDriver + '\'' +
                ", subDriver='" + subDriver + '\'' +
                '}';
    }

    /**
     * One intermediate point on a route, with name, city code, position, description and radius
     * kept as strings.
     */
    public static class PassByPoint implements Serializable {
        /*        pointName  	途径点名称
        cityCode  	城市代码
        pointPos  	途径点位置
        pointDes  	地址描述
        radius  	半径*/
        public String pointName;
        public String cityCode;
        public String pointPos;
        public String pointDes;
        public String radius;
    }
}
