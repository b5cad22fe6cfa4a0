/*
 * Read-only carrier of a rescue order's dispatch state, its urge flag and three coordinate pairs.
 * Every field has a getter and none has a setter.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import java.io.Serializable;

/**
 * 救援工单的位置 (getRescuerPosition): the car, the station and the rescuer; passed on as the
 * "location" extra.
 */
public class HelpPeopleLocation implements Serializable {

    /**
     * 1 未派单, 2 已派单
     */
    private int locatinState;
    /**
     * 1 已催单, 0 未催单
     */
    private int urgeFlag;
    /**
     * The unprefixed pair is the car's position, and the station and rescuer pairs follow under
     * their own prefixes. Any coordinate left unfilled reads as 0.0.
     */
    private double lon;
    private double lat;
    private String stationId;
    private String stationName;
    private String stationTel;
    private double stationLon;
    private double stationLat;
    /**
     * rescueName and rescuePhone identify the rescuer. Like the station strings, they stay null
     * when the data leaves them out.
     */
    private String rescueName;
    private String rescuePhone;
    private double rescueLon;
    private double rescueLat;

    /**
     * Reads 0 when the state was never filled, which matches neither documented value.
     */
    public int getLocatinState() {
        return locatinState;
    }

    public int getUrgeFlag() {
        return urgeFlag;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationTel() {
        return stationTel;
    }

    public double getStationLon() {
        return stationLon;
    }

    public double getStationLat() {
        return stationLat;
    }

    public String getRescueName() {
        return rescueName;
    }

    public String getRescuePhone() {
        return rescuePhone;
    }

    public double getRescueLon() {
        return rescueLon;
    }

    public double getRescueLat() {
        return rescueLat;
    }
}
