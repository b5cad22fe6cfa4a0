/*
 * Builds a GET URL from a base and URL-encoded parameters; the setters return the builder so calls
 * can be chained.
 */
package com.welvivik.location.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼接GET请求地址：URL?key1=value1&key2=value2，参数按put的顺序，值经URL编码，null值跳过
 */
public class QueryParameterBuilder {
    private String url;
    /**
     * Insertion order sets the parameter order; putting a key again replaces its value but keeps
     * its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public QueryParameterBuilder URL(String url) {
        this.url = url;
        return this;
    }

    public QueryParameterBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // A base that already contains '?' gets '&' before its first parameter: base a?x=1 with k
        // set to "v b" gives a?x=1&k=v+b.
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(first ? '?' : '&');
            first = false;
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
