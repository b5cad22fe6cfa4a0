package com.welvivik.location.bean;

import java.io.Serializable;

/**
 * poi信息
 */
public class PoiBean implements Serializable {
    /**
     * poi名称
     **/
    public String name;
    /**
     * poi地址
     **/
    public String address;
    /**
     * 纬度
     **/
    public double lat;
    /**
     * 经度
     **/
    public double lon;
}
