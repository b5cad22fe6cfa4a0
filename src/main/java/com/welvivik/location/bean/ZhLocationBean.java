/*
 * Serializable holder for one fix's coordinates, location type and time text.
 */
package com.welvivik.location.bean;

import java.io.Serializable;

/**
 * 定位位置数据
 */

public class ZhLocationBean implements Serializable{

    public double lon;
    public double lat;
    public int locType;
    public String time;
}
