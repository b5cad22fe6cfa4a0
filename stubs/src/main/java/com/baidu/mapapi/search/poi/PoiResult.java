/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** One page of POIs; the lists are null when nothing was found. */
public class PoiResult extends SearchResult {
    List<PoiInfo> pois;
    List<CityInfo> suggestCities;
    int pageNum;
    int pageCapacity;
    int totalPoiNum;

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** The stand-in keeps no address-only POIs. */
    public List<PoiAddrInfo> getAllAddr() {
        return null;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }

    /** The number of POIs on this page. */
    public int getCurrentPageCapacity() {
        return pageCapacity;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
