/*
 * Read-only row of the station list, holding identity, address, photo, rating text and
 * coordinates.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

/**
 * 服务站列表项 (one row of queryStation's "list").
 */
public class StationBean {

    private String id;
    private String name;
    /**
     * 距离，单位公里，以文字提交
     */
    private String distance;
    private String address;
    /**
     * "1" 为公路车专属
     */
    private String stationType;
    private String photo;
    /**
     * 星级文字，如 "五星"
     */
    private String level;
    /**
     * The numeric coordinates default to 0.0 when the row carries none.
     */
    private double longitude;
    private double latitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Kept as text, so sorting or comparing distances needs parsing first; "12.5" means 12.5 km.
     */
    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Compared as a string, so a check must match "1" exactly rather than a number.
     */
    public String getStationType() {
        return stationType;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLevel() {
        return level;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
