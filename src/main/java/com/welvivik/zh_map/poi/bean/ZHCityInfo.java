/*
 * Wraps a search-result city entry so callers can read its name and POI count without checking the
 * wrapped object for null.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.core.CityInfo;

public class ZHCityInfo {

    /**
     * 城市信息
     */
    private CityInfo cityInfo;

    public ZHCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * 获取城市名称
     * @return
     */
    public String getCity() {
        return (cityInfo == null? null: cityInfo.city);
    }

    /**
     * 获取城市POI信息条数。-1表示未知
     * @return
     */
    public int getNum() {
        // A missing CityInfo gives -1 rather than 0, so a real count of zero can still be told
        // apart.
        return (cityInfo == null ?  -1:cityInfo.num);
    }
}
