/*
 * Adapts a POI search result into wrapper types. Each list getter builds a new ArrayList on every
 * call and wraps each SDK entry one to one, in the same order. The page getters pass values
 * straight through. A missing result gives null lists and -1 page values. A missing SDK list also
 * gives null rather than an empty list, so callers must test for null before iterating.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class ZHPoiResult {

    /**
     * May be null; every getter checks it before use.
     */
    private PoiResult poiResult;

    public ZHPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    /**
     * 获取所有POI检索结果
     *
     * @return POI信息列表，如果没有检索到则为空
     */
    public List<ZHPoiInfo> getAllPoi() {
        // Stays null unless both the result and its POI list exist. An empty SDK list gives an
        // empty, non-null list.
        List<ZHPoiInfo> infos = null;
        if (poiResult != null) {
            if (poiResult.getAllPoi() != null) {
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                infos = new ArrayList<>();
                // Null entries are not skipped: each becomes a ZHPoiInfo whose getters return
                // null, so the output size always equals the input size.
                for (PoiInfo poiInfo : poiInfos) {
                    ZHPoiInfo info = new ZHPoiInfo(poiInfo);
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * 获取POI简单地址信息
     *
     * @return Poi简单地址信息，如果没有这组值则返回空
     */
    public List<ZHPoiAddrInfo> getAllAddr() {
        List<ZHPoiAddrInfo> addrInfos = null;
        if (poiResult != null) {
            if (poiResult.getAllAddr() != null) {
                List<PoiAddrInfo> addrInfoList = poiResult.getAllAddr();
                // A fresh list is built on each call, so adding to or removing from it never
                // changes the SDK result.
                addrInfos = new ArrayList<>();
                for (PoiAddrInfo addrInfo : addrInfoList) {
                    ZHPoiAddrInfo zhAddrInfo = new ZHPoiAddrInfo(addrInfo);
                    addrInfos.add(zhAddrInfo);
                }
            }
        }
        return addrInfos;
    }

    /**
     * 获取城市检索建议列表
     *
     * @return 城市检索建议列表，如果没有这组值则返回空
     */
    public List<ZHCityInfo> getSuggestCityList() {
        List<ZHCityInfo> zhCityInfos = null;
        if (poiResult != null) {
            if (poiResult.getSuggestCityList() != null) {
                List<CityInfo> cityInfos = poiResult.getSuggestCityList();
                zhCityInfos = new ArrayList<>();
                // Null city entries are wrapped like any other, and their wrappers report a null
                // name and a count of -1.
                for (CityInfo cityInfo : cityInfos) {
                    ZHCityInfo zhCityInfo = new ZHCityInfo(cityInfo);
                    zhCityInfos.add(zhCityInfo);
                }
            }
        }
        return zhCityInfos;
    }

    /**
     * 获取当前POI的返回结果页面的容量（页面包含的POI个数）
     *
     * @return 当前POI的返回结果页面的容量
     * @see #getCurrentPageNum()
     */
    public int getCurrentPageCapacity() {
        // -1 is kept only when the result is missing. For example, a null PoiResult makes both
        // page getters return -1, while a present result's value is passed through unchanged.
        int currentPageCapacity = -1;
        if (poiResult != null) {
            currentPageCapacity = poiResult.getCurrentPageCapacity();
        }
        return currentPageCapacity;
    }

    /**
     * 获取当前POI的返回结果的页码
     *
     * @return 当前POI的返回结果的页码
     * @see #getCurrentPageCapacity()
     */
    public int getCurrentPageNum() {
        int currentPageNum = -1;
        if (poiResult != null) {
            currentPageNum = poiResult.getCurrentPageNum();
        }
        return currentPageNum;
    }
}
