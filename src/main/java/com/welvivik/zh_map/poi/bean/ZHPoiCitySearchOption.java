/*
 * Collects the keyword, city, page and page size of a city POI search through chained setters that
 * return this, read back by getters. No value is checked. The page number and page size stay 0
 * until set, and the city limit stays true unless cityLimit(false) is called.
 */
package com.welvivik.zh_map.poi.bean;

/**
 * 发起城市内poi检索参数设置类
 */
public class ZHPoiCitySearchOption {
    /**
     * 检索关键字
     */
    private String keyword;
    /**
     * 检索城市
     */
    private String city;
    /**
     * POI检索页码
     */
    private int pageNum;
    /**
     * 每页容量
     */
    private int pageCapacity;
    /**
     * 是否限定在城市内检索
     */
    private boolean cityLimit = true;

    public ZHPoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public ZHPoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    /**
     * Stored as given; nothing here decides whether the first page is 0 or 1.
     */
    public ZHPoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public ZHPoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public ZHPoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public boolean isCityLimit() {
        return cityLimit;
    }
}
