/*
 * Event-bus message announcing a chosen route car with its time window and addresses; isReset
 * marks a model reset.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

public class ChoiceCarEvent extends EventBusEvent
{
    /**
     * 车辆
     */
    public ChoiceCarBean carBean;

    /**
     * 开始时间
     */
    public String beginDate;

    public String endAddr;

    public String startAddr;

    /**
     * 结束时间
     */
    public String endDate;

    /**
     * 重设模型 true是需要
     */
    public boolean isReset;
}
