/*
 * Wraps the indoor POI search result given to its constructor, keeping the reference as passed.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.poi.PoiIndoorResult;

/**
 * poi室内检索结果
 */
public class ZHPoiIndoorResult {

    private PoiIndoorResult poiIndoorResult;

    public ZHPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        this.poiIndoorResult = poiIndoorResult;
    }
}
