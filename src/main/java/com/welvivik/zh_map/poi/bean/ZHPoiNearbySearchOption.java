/*
 * Collects the parameters for a nearby POI search through chained setters, each of which stores
 * its value and returns the same instance. Plain getters read the values back. Nothing is
 * validated or copied: the location bean is kept by reference. Fields never set keep Java
 * defaults, which are null for keyword and location, 0 for the ints and false for radiusLimit.
 */
package com.welvivik.zh_map.poi.bean;

import com.welvivik.zh_map.map.bean.MapPointBean;

/**
 * 发起poi周边检索参数设置类
 */

public class ZHPoiNearbySearchOption {
    /**
     * 检索关键字
     */
    private String keyword;
    /**
     * 检索半径
     */
    private int radius;
    /**
     * 周边检索中心点坐标
     */
    private MapPointBean location;
    /**
     * 每页容量
     */
    private int pageCapacity;
    /**
     * POI检索页码
     */
    private int pageNum;
    /**
     * 检索排序规则
     */
    private int sortType;
    /**
     * 是否严格限定召回结果在设置检索半径范围内。详见{@link #radiusLimit(boolean radiusLimit)}
     */
    private boolean radiusLimit;

    /**
     * 设置检索关键字
     * @param keyword
     * @return
     */
    public ZHPoiNearbySearchOption keyword(String keyword){
        this.keyword = keyword;
        // Returning this lets settings be chained, for example new
        // ZHPoiNearbySearchOption().keyword(k).radius(1000).pageNum(0).
        return this;
    }

    /**
     * 严格限定召回结果在设置检索半径范围内。默认值为false。
     * @param radiusLimit
     */
    public ZHPoiNearbySearchOption radiusLimit(boolean radiusLimit){
        this.radiusLimit = radiusLimit;
        return this;
    }

    /**
     * 设置周边检索中心点坐标
     * @param location
     * @return
     */
    public ZHPoiNearbySearchOption location(MapPointBean location){
        // The caller's MapPointBean itself is stored, so later changes to that bean also change
        // this option.
        this.location = location;
        return this;
    }

    /**
     * 设置每页容量
     * @param pageCapacity
     * @return
     */
    public ZHPoiNearbySearchOption pageCapacity(int pageCapacity){
        // There is no range check, so zero or negative capacities are kept exactly as given.
        this.pageCapacity = pageCapacity;
        return this;
    }

    /**
     * 设置POI检索页码。用于浏览POI检索的结果。
     * @param pageNum
     */
    public ZHPoiNearbySearchOption pageNum(int pageNum){
        this.pageNum = pageNum;
        return this;
    }

    /**
     * 设置检索半径
     * @param radius
     * @return
     */
    public ZHPoiNearbySearchOption radius(int radius){
        // The radius is stored unchecked; 0 is also what an option holds when this setter is never
        // called.
        this.radius = radius;
        return this;
    }

    /**
     * 设置检索排序规则
     * {@link #comprehensive}
     * {@link #distance_from_near_to_far}
     * @param sortType
     * @return
     */
    public ZHPoiNearbySearchOption sortType(int sortType){
        // Any int is accepted, not only the two constants below. An option whose sort type was
        // never set holds 0.
        this.sortType = sortType;
        return this;
    }

    /**
     * Returns the same instance, so it can end a setter chain where an expression of this type is
     * needed.
     */
    public ZHPoiNearbySearchOption getZhPoiNearbySearchOption(){
        return this;
    }


    /**
     * 综合排序
     */
    public static final int comprehensive = 1;
    /**
     * 距离由近到远
     */
    public static final int distance_from_near_to_far = 2;

    public String getKeyword() {
        return keyword;
    }

    public MapPointBean getLocation() {
        return location;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public int getPageNum() {
        return pageNum;
    }
    public int getRadius() {
        return radius;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isRadiusLimit() {
        return radiusLimit;
    }
}
