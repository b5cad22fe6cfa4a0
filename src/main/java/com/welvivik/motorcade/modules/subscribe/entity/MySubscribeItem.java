package com.welvivik.motorcade.modules.subscribe.entity;

import java.io.Serializable;

/**
 * All values, times and phone numbers included, are held as plain strings with no parsing or
 * checking.
 */
public class MySubscribeItem implements Serializable {
    // 服务站
    public String serviceStationName;
    // 工单编号
    public String woCode;
    // VIN
    public String vin8;
    // 车牌号
    public String carNum;
    // 车主手机
    public String repairTel;
    // 工单创建时间（即预约单列表展示
    public String createTime;
    // 保修项目
    public String repairItemName;
    // 来店预约时间或救援预约时间
    public String orderTime;
    // 保养项目
    public String maintainItemName;
    //Service station address
    public String serviceStationAdd;
}
