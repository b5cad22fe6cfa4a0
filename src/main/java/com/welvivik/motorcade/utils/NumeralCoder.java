/*
 * Splits a comma-separated string into integers in the same order, doing no arithmetic.
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹数据中整数序列的解码：逗号分隔的整数按原样取出，
 * 例如 "100,2,-1" 解码为 [100, 2, -1]（第一个是原值，其后是差值，由调用方累加）。
 */
public class NumeralCoder {

    public static List<Integer> decodeNumber(String encoded) {
        List<Integer> result = new ArrayList<>();
        // Null or empty input gives an empty list, not null.
        if (TextUtils.isEmpty(encoded)) {
            return result;
        }
        String[] parts = encoded.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            // Blank pieces are skipped, so "1,,2 " gives [1, 2].
            if (part.isEmpty()) {
                continue;
            }
            // A piece that is not an integer throws NumberFormatException, and the whole decode
            // fails.
            result.add(Integer.parseInt(part));
        }
        return result;
    }
}
