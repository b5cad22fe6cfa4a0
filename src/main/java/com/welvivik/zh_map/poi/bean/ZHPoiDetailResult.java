/*
 * Wraps the POI detail result given to its constructor, keeping the reference as passed.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.poi.PoiDetailResult;

/**
 * poi详情检索结果
 */
public class ZHPoiDetailResult {

    private PoiDetailResult poiDetailResult;

    public ZHPoiDetailResult(PoiDetailResult poiDetailResult) {
        this.poiDetailResult = poiDetailResult;
    }
}
