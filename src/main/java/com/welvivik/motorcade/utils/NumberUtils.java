/*
 * Formats numbers as text with at most one decimal digit, cutting off the remaining digits rather
 * than rounding. The float and double versions work on Java's default string form of the number.
 * The String version also appends ".0" to whole numbers and turns empty, null or "0" input into
 * "0.0".
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

/**
 * 数字处理共用类
 */

public class NumberUtils {
    /**
     * 数字处理保留一位小数
     *
     * @param _number float
     * @return String
     */
    public static String OneDecimal(float _number) {
        // Only the first decimal digit is kept. For example, 3.456f gives "3.4", -1.25 gives
        // "-1.2", and 2.0 stays "2.0" because it already has a single decimal digit.
        String numberStr = _number + "";
        String result = _number + "";
        if (numberStr.contains(".")) {
            String[] strings = numberStr.split("\\.");
            String start = strings[0];
            String end = strings[1];
            if (!TextUtils.isEmpty(end) && end.length() > 1) {
                end = end.substring(0, 1);
                result = start + "." + end;
            }
        }
        return result;
    }

    /**
     * 数字处理保留一位小数
     *
     * @param _number double
     * @return String
     */
    public static String OneDecimal(double _number) {
        String numberStr = _number + "";
        String result = _number + "";
        if (numberStr.contains(".")) {
            String[] strings = numberStr.split("\\.");
            String start = strings[0];
            String end = strings[1];
            if (!TextUtils.isEmpty(end) && end.length() > 1) {
                end = end.substring(0, 1);
                result = start + "." + end;
            }
        }
        return result;
    }

    /**
     * 数字处理保留一位小数,如果为空或0 返回0.0
     *
     * @param _number
     * @return
     */
    public static String OneDecimal(String _number) {
        // For example, "5" becomes "5.0", "3.14" becomes "3.1", and null becomes "0.0".
        String result = _number;
        if (TextUtils.isEmpty(_number) || _number.equals("0")) {
            result = "0.0";
        } else if (!_number.contains(".")) {
            result = _number + ".0";
        } else {
            String[] strings = _number.split("\\.");
            String start = strings[0];
            String end = strings[1];
            if (!TextUtils.isEmpty(end) && end.length() > 1) {
                end = end.substring(0, 1);
                result = start + "." + end;
            }
        }
        return result;
    }

}
