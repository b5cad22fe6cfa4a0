package com.welvivik.motorcade.framework.base;

import java.util.regex.Pattern;

/**
 * Mainland China mobile number check: 11 digits starting with 1 and 3-9.
 */
public class MatchPoneNumber {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number.trim()).matches();
    }
}
