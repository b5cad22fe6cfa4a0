/*
 * Holds one trip's summary as a plain value object: speed and oil averages, length, score, start
 * and end timestamps, trip and car ids, a flag, and the day's running length and oil totals. It
 * can be built empty and filled through setters, or filled in one call through the all-fields
 * constructor. Implementing Serializable lets instances go through Java object serialization,
 * which every field's type supports. No field is checked or derived from another, so keeping the
 * values consistent is up to whoever fills the bean.
 */
package com.welvivik.motorcade.modules.analysis.beans;

import java.io.Serializable;

public class TripBean implements Serializable{
    private float avgSpeed;
    private float avgOil;
    private float tripLen;
    private float tripScore;
    private long endTIme;
    private long startTime;
    private String tripId;
    private String carId;
    private boolean beyondFlag;
    private float tripLenToday;
    private float tripOilToday;

    /**
     * Leaves every field at its Java default: 0 for the numbers and timestamps, null for both ids,
     * false for the flag.
     */
    public TripBean() {
    }

    /**
     * Takes endTIme before startTime, so positional callers must pass the end timestamp first;
     * swapping them compiles silently because both are long.
     */
    public TripBean(float avgSpeed, float avgOil, float tripLen, float tripScore, long endTIme, long startTime, String tripId, String carId, boolean beyondFlag, float tripLenToday, float tripOilToday) {
        this.avgSpeed = avgSpeed;
        this.avgOil = avgOil;
        this.tripLen = tripLen;
        this.tripScore = tripScore;
        this.endTIme = endTIme;
        this.startTime = startTime;
        this.tripId = tripId;
        this.carId = carId;
        this.beyondFlag = beyondFlag;
        this.tripLenToday = tripLenToday;
        this.tripOilToday = tripOilToday;
    }

    /**
     * Uses the is prefix, the bean convention for a primitive boolean, so introspection sees a
     * property named beyondFlag.
     */
    public boolean isBeyondFlag() {
        return beyondFlag;
    }

    public void setBeyondFlag(boolean beyondFlag) {
        this.beyondFlag = beyondFlag;
    }

    /**
     * The two Today values are stored as given; nothing here adds the trip's own length or oil to
     * them.
     */
    public float getTripLenToday() {
        return tripLenToday;
    }

    public void setTripLenToday(float tripLenToday) {
        this.tripLenToday = tripLenToday;
    }

    public float getTripOilToday() {
        return tripOilToday;
    }

    public void setTripOilToday(float tripOilToday) {
        this.tripOilToday = tripOilToday;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getAvgOil() {
        return avgOil;
    }

    public void setAvgOil(float avgOil) {
        this.avgOil = avgOil;
    }

    public float getTripLen() {
        return tripLen;
    }

    public void setTripLen(float tripLen) {
        this.tripLen = tripLen;
    }

    public float getTripScore() {
        return tripScore;
    }

    public void setTripScore(float tripScore) {
        this.tripScore = tripScore;
    }

    /**
     * Keeps the capital I, so bean introspection derives the property name endTIme, matching the
     * field; renaming only one of field or accessor would split them.
     */
    public long getEndTIme() {
        return endTIme;
    }

    public void setEndTIme(long endTIme) {
        this.endTIme = endTIme;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
