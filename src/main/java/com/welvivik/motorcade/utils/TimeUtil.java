package com.welvivik.motorcade.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone. The method names tell the format.
 */
public class TimeUtil {

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Parses text in the given pattern to epoch milliseconds; null text gives 0.
     */
    public static long stringToLong(String text, String pattern) throws ParseException {
        if (text == null) {
            return 0;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
    }

    public static Date now() {
        return new Date();
    }

    /** yyyy_MM_dd */
    public static String getDate_(long time) {
        return format(time, "yyyy_MM_dd");
    }

    /** MM-dd */
    public static String getDate_MMdd(long time) {
        return format(time, "MM-dd");
    }

    /** MM-dd HH:mm */
    public static String getDate_MMddHHmm(long time) {
        return format(time, "MM-dd HH:mm");
    }

    /** yyyyMMdd */
    public static String getDate_yyyyMMdd(long time) {
        return format(time, "yyyyMMdd");
    }

    /** yyyy-MM-dd */
    public static String getDate_yyyyMMdd1(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDate_yyyyMMddHHmm(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDate_yyyyMMddHHmmss(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }
}
