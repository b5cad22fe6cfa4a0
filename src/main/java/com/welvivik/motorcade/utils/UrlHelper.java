package com.welvivik.motorcade.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <pre>
 * URL 工具
 * </pre>
 */
public class UrlHelper {

    /** 按 UTF-8 做 URL 编码; null 得到 "" */
    public static String UrlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
