/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Delivered only through OnGetPoiSearchResultListener; the stand-in's PoiSearch never produces one. */
public class PoiDetailSearchResult extends SearchResult {
}
