package com.welvivik.motorcade.modules.analysis.beans;

/**
 * A recorded track as the track endpoints answer it: each series (longitudes, latitudes, speeds,
 * instant oil use, times) is a NumeralCoder-encoded number list, and firstTime is the time of the
 * first point.
 */
public class TrackBean {
    private String lons;
    private String lats;
    private String speeds;
    private String instantOils;
    private String times;
    private String firstTime;

    public String getLons() {
        return lons;
    }

    public String getLats() {
        return lats;
    }

    public String getSpeeds() {
        return speeds;
    }

    public String getInstantOils() {
        return instantOils;
    }

    public String getTimes() {
        return times;
    }

    public String getFirstTime() {
        return firstTime;
    }
}
