package com.welvivik.motorcade.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹数据中整数序列的解码。
 * 序列以逗号分隔：第一个数是原值，其后每个数是与前一个值的差，
 * 例如 "100,2,-1" 解码为 [100, 102, 101]。
 */
public class NumeralCoder {

    public static List<Integer> decodeNumber(String encoded) {
        List<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(encoded)) {
            return result;
        }
        int last = 0;
        String[] parts = encoded.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            int value = Integer.parseInt(part);
            last = result.isEmpty() ? value : last + value;
            result.add(last);
        }
        return result;
    }
}
