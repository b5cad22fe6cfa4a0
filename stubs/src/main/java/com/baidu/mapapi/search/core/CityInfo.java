/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search.core;

/** A city with the number of matching POIs in it. */
public class CityInfo {
    public String city;
    public int num;
}
