/*
 * Serializable record of a followed route: start and end point, name and level, car model and
 * length, plus a consult time and a long goods count.
 */
package com.welvivik.motorcade.modules.source.logic;

import java.io.Serializable;

public class FollowLine implements Serializable {
    public String id;
    public String startPoint;
    public String startAddressName;
    public String startLevel;
    public String endPoint;
    public String endAddressName;
    public String endLevel;
    public String carModel;
    public String carLength;
    public String consultTime;
    public long goodsNum;
}
