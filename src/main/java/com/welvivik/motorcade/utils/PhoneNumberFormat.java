/*
 * Checks a phone number against two precompiled patterns: one for mobile numbers and one for
 * landlines.
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 电话号码格式校验：11 位手机号，或带区号的固定电话（可带"-"）
 */
public class PhoneNumberFormat {

    /**
     * The number is 1, then a digit from 3 to 9, then nine digits, making 11 digits in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A leading 0 plus 2 or 3 digits, an optional hyphen, then 7 or 8 digits, for example
     * "010-12345678".
     */
    private static final Pattern FIXED = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // The number is trimmed first, so surrounding spaces are accepted.
        String number = phoneNumber.trim();
        return MOBILE.matcher(number).matches() || FIXED.matcher(number).matches();
    }
}
