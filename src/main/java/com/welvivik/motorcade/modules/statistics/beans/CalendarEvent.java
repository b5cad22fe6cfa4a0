/*
 * Event-bus message carrying a date range as two strings, with no date format enforced here.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

public class CalendarEvent extends EventBusEvent
{
    /**
     * 开始日期
     */
    public String startDate;

    /**
     * 结束日期
     */
    public String endDate;
}
