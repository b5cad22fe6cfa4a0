/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.Search;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.geo.Places;

/**
 * POI search over the stand-in place table (standin.geo.Places). Nearby: the places whose name,
 * kinds or address contain the keyword within the radius of the centre, nearest first. In a city:
 * the matching places of that city, or, when the city has none and cityLimit is off, the cities
 * that have some as suggestions. Paged by pageNum and pageCapacity; nothing found gives
 * RESULT_NOT_FOUND. Answers reach the listener on the main thread after the call returns.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null) return false;
        PoiResult result = new PoiResult();
        if (option.location == null || option.keyword == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            List<Places.Place> found = new ArrayList<>();
            for (Places.Hit h : Places.near(option.location.latitude, option.location.longitude, option.radius)) {
                if (Places.matches(h.place, option.keyword)) found.add(h.place);
            }
            page(result, found, option.pageNum, option.pageCapacity);
        }
        deliver(result);
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) return false;
        PoiResult result = new PoiResult();
        if (option.city == null || option.keyword == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            List<Places.Place> found = new ArrayList<>();
            Map<String, Integer> elsewhere = new LinkedHashMap<>();
            for (Places.Place p : Places.ALL) {
                if (!Places.matches(p, option.keyword)) continue;
                if (Places.inCity(p, option.city)) {
                    found.add(p);
                } else {
                    Integer n = elsewhere.get(p.city);
                    elsewhere.put(p.city, n == null ? 1 : n + 1);
                }
            }
            page(result, found, option.pageNum, option.pageCapacity);
            if (found.isEmpty() && !option.cityLimit && !elsewhere.isEmpty()) {
                List<CityInfo> cities = new ArrayList<>();
                for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
                    CityInfo c = new CityInfo();
                    c.city = e.getKey();
                    c.num = e.getValue();
                    cities.add(c);
                }
                result.suggestCities = cities;
            }
        }
        deliver(result);
        return true;
    }

    private static void page(PoiResult result, List<Places.Place> found, int pageNum, int pageCapacity) {
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        int from = Math.max(0, pageNum) * capacity;
        result.totalPoiNum = found.size();
        result.pageNum = Math.max(0, pageNum);
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (Places.Place p : found.subList(from, Math.min(found.size(), from + capacity))) {
            pois.add(Search.poiInfo(p));
        }
        result.pois = pois;
        result.pageCapacity = pois.size();
    }

    private void deliver(final PoiResult result) {
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
