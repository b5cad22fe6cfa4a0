/*
 * Validates plate numbers against one precompiled regular expression.
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 车牌号格式校验：省份简称 + 发牌机关字母 + 5 位（新能源 6 位）字母或数字，
 * 字母不含 I、O；末位可为挂、学、警、港、澳、领、试、超。
 */
public class CarNumberFormat {

    /**
     * After the province character and the letter, one branch takes five characters (7 in total,
     * the last of which may be a suffix character) and the other takes six letters or digits (8 in
     * total). For example, "渝A12345" matches the first branch. Lowercase letters never match.
     */
    private static final Pattern CAR_NO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领]"
                    + "[A-HJ-NP-Z]"
                    + "(?:[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳领试超]|[A-HJ-NP-Z0-9]{6})$");

    /**
     * 是否是合法的车牌号，如"渝A12345"
     */
    public static boolean isCarNO(String carNo) {
        // Null or empty returns false before the matcher runs.
        return !TextUtils.isEmpty(carNo) && CAR_NO.matcher(carNo).matches();
    }

    /**
     * 同 isCarNO
     */
    public static boolean isValid(String carNo) {
        return isCarNO(carNo);
    }
}
