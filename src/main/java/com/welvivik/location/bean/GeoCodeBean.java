package com.welvivik.location.bean;

import java.io.Serializable;

/**
 * 地理编码bean
 */
public class GeoCodeBean implements Serializable {
    /**
     * 纬度
     **/
    public double lat;
    /**
     * 经度
     **/
    public double lon;
}
