/*
 * Error value for geocoding, with a shared, read-only table of the known errors keyed by their
 * code name.
 */
package com.welvivik.location.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 地理编码错误信息，errors按检索错误码的名称查找
 */
public class GeoErrorBean implements Serializable {

    /**
     * A lookup by a name not in the table returns null, and the unmodifiable wrapper makes put
     * throw.
     */
    public static final Map<String, GeoErrorBean> errors;

    static {
        Map<String, GeoErrorBean> map = new HashMap<>();
        map.put("RESULT_NOT_FOUND", new GeoErrorBean("RESULT_NOT_FOUND", "没有找到检索结果"));
        map.put("SEARCH_OPTION_ERROR", new GeoErrorBean("SEARCH_OPTION_ERROR", "检索参数错误"));
        errors = Collections.unmodifiableMap(map);
    }

    /**
     * 错误码名称
     **/
    public String code;
    /**
     * 错误信息
     **/
    public String message;

    public GeoErrorBean(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
