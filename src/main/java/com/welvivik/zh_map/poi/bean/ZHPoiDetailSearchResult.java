/*
 * Wraps the POI detail search result passed to its constructor, storing that reference without
 * copying it.
 */
package com.welvivik.zh_map.poi.bean;

import com.baidu.mapapi.search.poi.PoiDetailSearchResult;

/**
 * poi详情检索结果
 */
public class ZHPoiDetailSearchResult {

    private PoiDetailSearchResult poiDetailSearchResult;

    public ZHPoiDetailSearchResult(PoiDetailSearchResult poiDetailSearchResult) {
        this.poiDetailSearchResult = poiDetailSearchResult;
    }
}
