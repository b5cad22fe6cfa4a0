/*
 * Wraps one POI record so its text fields and coordinates can be read without touching the SDK
 * type. Every getter returns null when the wrapped record is missing, so a wrapper built around
 * null stays usable. Coordinates are rebuilt as a MapPointBean on each call.
 */
package com.welvivik.zh_map.poi.bean;

import com.welvivik.zh_map.map.bean.MapPointBean;
import com.baidu.mapapi.search.core.PoiInfo;

public class ZHPoiInfo {
    /**
     * poi信息
     */
    private PoiInfo poiInfo;

    /**
     * The record may be null; the wrapper keeps it as given and every getter then answers null.
     */
    public ZHPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    /**
     * 获取poi地址
     * @return
     */
    public String getAddress(){
        return (poiInfo == null ? null : poiInfo.address);
    }

    /**
     * 获取poi地址所在城市
     * @return
     */
    public String getCity(){
        return (poiInfo == null ? null : poiInfo.city);
    }

    /**
     * 获取POI的坐标信息
     * @return
     */
    public MapPointBean getLocation(){
        // The bean stays null unless both the record and its location exist, so a missing location
        // is never reported as a point at 0,0. A new bean is built per call, so callers get
        // separate objects.
        MapPointBean bean = null;
        if (poiInfo != null){
            if (poiInfo.location != null){
                bean = new MapPointBean();
                bean.lat = poiInfo.location.latitude;
                bean.lon = poiInfo.location.longitude;
            }
        }
        return bean;
    }

    /**
     * 获取Poi名称
     * @return
     */
    public String getName(){
        return (poiInfo == null ? null : poiInfo.name);
    }

    /**
     * 获取POI电话号码
     * @return
     */
    public String getPhoneNum(){
        return (poiInfo == null ? null : poiInfo.phoneNum);
    }

    /**
     * 获取POI邮编
     * @return POI邮编
     *
     */
    public String getPostCode() {
        return (poiInfo == null ? null : poiInfo.postCode);
    }

    /**
     * 获取POI唯一标识ID
     * @return POI唯一标识ID
     *
     */
    public String getUid() {
        return (poiInfo == null ? null : poiInfo.uid);
    }
}
