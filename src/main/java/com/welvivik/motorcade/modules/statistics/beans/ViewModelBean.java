package com.welvivik.motorcade.modules.statistics.beans;

import java.io.Serializable;

/**
 * 模型车辆
 */
public class ViewModelBean implements Serializable {
    //车辆ID
    public String carId;
    //车牌号
    public String carCode;
    //开始时间
    public String startTime;
    //结束时间
    public String endTime;
    //缩放级别
    public String level;
}
