package com.welvivik.motorcade.modules.routes.entity;

import java.io.Serializable;

/**
 * One row of the route list. The counts are ints, so values missing from the JSON read as 0.
 */
public class RouteListBean implements Serializable {
/*
        routeId 路线id
        teamName 车队名称
        teamId 车队id
        acitveCount 活跃车辆数
        stName 起点名
        etName 终点名
        sumCount 承运车辆数*/
    public String stName;
    public String etName;
    public String routeId;
    public String teamId;
    public String teamName;
    public int acitveCount;
    public int sumCount;
}
