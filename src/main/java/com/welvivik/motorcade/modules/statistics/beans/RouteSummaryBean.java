package com.welvivik.motorcade.modules.statistics.beans;

import java.io.Serializable;

/**
 * 线路分享详情
 */
public class RouteSummaryBean implements Serializable {

    public float mileageTotal; //  总里程
    public float oilwearTotal; // 总油耗
    public float oilwearAvg; // 平均油耗
    public long timeTotal; //  总时长
    public String vin8; //  车辆ID
    public String carNumber; //  车牌号
}
