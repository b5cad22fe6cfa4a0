/*
 * Adapts a reverse-geocoding result so callers get the address, area codes, queried coordinates
 * and nearby POIs through getters that tolerate a missing result. Without a result, object getters
 * give null and code getters give -1. Coordinates are copied into a new MapPointBean, and nearby
 * POIs become ZHPoiInfo wrappers.
 */
package com.welvivik.zh_map.poi.bean;

import com.welvivik.zh_map.map.bean.MapPointBean;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 逆地理编码的地址结果类。
 *
 */
public class ZHReverseGeoCodeResult {

    private ReverseGeoCodeResult reverseGeoCodeResult;

    public ZHReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        this.reverseGeoCodeResult = reverseGeoCodeResult;
    }

    /**
     * 获取查询地址，即根据给定的经纬度的逆地址编码
     * @return 逆地址编码结果
     */
    public String getAddress(){
        return (reverseGeoCodeResult == null ? null : reverseGeoCodeResult.getAddress());
    }

    /**
     * 获取查询行政区号，即给定点的行政区号
     *
     * @return  行政区号
     */
    public int getAdcode() {
        // -1 is returned only when the result is missing; otherwise the code from the result
        // passes through unchanged.
        return reverseGeoCodeResult == null ? -1 : reverseGeoCodeResult.getAdcode();
    }

    /**
     * 获取城市编码，即给定点的城市编码
     *
     * @return 城市编码
     */
    public int getCityCode() {
        return reverseGeoCodeResult == null? -1: reverseGeoCodeResult.getCityCode();
    }

    /**
     * 获取给定的经纬度，即逆地址编码的生成参数
     *
     * @return 逆地址编码查询的经纬度
     */
    public MapPointBean getLocation() {
        MapPointBean bean = null;
        if (reverseGeoCodeResult != null){
            // A null result or a null location gives null rather than a point at 0,0. Otherwise
            // latitude and longitude are copied field by field.
            if (reverseGeoCodeResult.getLocation() != null){
                bean = new MapPointBean();
                bean.lat = reverseGeoCodeResult.getLocation().latitude;
                bean.lon = reverseGeoCodeResult.getLocation().longitude;
            }
        }
        return bean;
    }

    /**
     * 获取反编码后地址周围的POI信息列表
     * @return POI信息结果的列表
     *
     * @see ZHPoiInfo
     */
    public List<ZHPoiInfo> getPoiList() {
        // Null when the result or its POI list is missing. An empty SDK list, or one holding only
        // nulls, gives an empty list.
        List<ZHPoiInfo> zhPoiInfos = null;
        if (reverseGeoCodeResult != null) {
            if (reverseGeoCodeResult.getPoiList() != null) {
                List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
                zhPoiInfos = new ArrayList<>();
                for (PoiInfo poiInfo : poiInfoList) {
                    ZHPoiInfo zhPoiInfo = new ZHPoiInfo(poiInfo);
                    // Unlike ZHPoiResult.getAllPoi, null entries are dropped here, so the returned
                    // list can be shorter than the SDK list. The wrapper built just before this
                    // check is discarded for those entries.
                    if (poiInfo != null) {
                        zhPoiInfos.add(zhPoiInfo);
                    }
                }
            }
        }
        return zhPoiInfos;
    }
}
