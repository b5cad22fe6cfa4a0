/*
 * Event carrying the chosen car's id and number and its team's id and name, all as public string
 * fields.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 选中一辆车，进入地图实时监控
 */
public class ChoiceCarEvent extends EventBusEvent {

    public String carId;

    public String teamId;

    public String teamName;

    public String carNumber;
}
