/*
 * One service rating as received, with identifiers, car details, a creation time and free text.
 * All fields are read-only.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

/**
 * 一条服务评价 (stationEvaluationList rows and myEvaluation).
 */
public class RateBean {

    private String rateId;
    private String woCode;
    private String driverId;
    private String name;
    private String carModel;
    private String carSeries;
    private String createTime;
    /**
     * 星级 1-5，以文字给出
     */
    private String starLevel;
    private String evaluationInfo;
    /**
     * 见 SubscribeConstants.RATE_STATE_*，2 为已评价
     */
    private int evaluationState;

    public String getRateId() {
        return rateId;
    }

    public String getWoCode() {
        return woCode;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarSeries() {
        return carSeries;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The star level arrives as text, so callers must parse it before any numeric use, for example
     * "4" to 4.
     */
    public String getStarLevel() {
        return starLevel;
    }

    public String getEvaluationInfo() {
        return evaluationInfo;
    }

    /**
     * An absent value reads as 0, which is distinct from the evaluated value 2.
     */
    public int getEvaluationState() {
        return evaluationState;
    }
}
