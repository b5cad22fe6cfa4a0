package com.welvivik.location.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 逆地理编码bean
 */

public class ReverseCodeBean implements Serializable{

    /**
     * 城市代码
     **/
    public int cityCode;
    /**
     * 国家码
     **/
    public int countryCode;

    /**
     * 纬度
     **/
    public double lat;
    /**
     * 经度
     **/
    public double lon;
    /**
     * 国家名称
     **/
    public String countryName;
    /**
     * 省份
     **/
    public String province;
    /**
     * 城市
     **/
    public String city;
    /**
     * 行政区划代码
     **/
    public int adcode;
    /**
     * 区(县)名称
     **/
    public String district;
    /**
     * 乡镇名称
     **/
    public String town;
    /**
     * 偏离位置的距离
     **/
    public String distance;
    /**
     * 所在位置的方向
     **/
    public String direction;
    /**
     * 街道信息
     **/
    public String street;
    /**
     * 临近门牌号码
     **/
    public String streetNumber;
    /**
     * poi信息list
     **/
    public List<PoiBean> poiBeans;

    /**
     * 组装后的地址
     **/
    public String address;
    /**
     * 最近poi点地址
     **/
    public String nearestPoiAddress;
    /**
     * 最近poi点名称
     **/
    public String nearestPoiName;
}
