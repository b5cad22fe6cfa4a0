/*
 * Chooses the display text for a vehicle from its plate number and chassis code, and returns fixed
 * placeholder labels when both are missing. TextUtils.isEmpty treats null and empty strings alike.
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

/**
 * 显示1.优先显示车牌号 2.没有车牌号显示底盘号 3.都没有返回 未知
 * 传入车牌号字符串和底盘代号字符串，根据规则显示车牌号和底盘号
 */

public class CarNumAndVin8Util {
    // 显示车牌号和底盘号
    public static String carNumAndVin8(String plateNum, String vin8) {
        String carNumAndVin8 = "未知";
        // When both values are present they are joined with two spaces, so ("A1", "X9") gives "A1
        // X9". When only one is present, that one is returned alone.
        if (!TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(vin8)) {
            carNumAndVin8 = plateNum + "  " + vin8;
        } else if (!TextUtils.isEmpty(vin8)) {
            carNumAndVin8 = vin8;
        } else if (!TextUtils.isEmpty(plateNum)) {
            carNumAndVin8 = plateNum;
        }
        return carNumAndVin8;
    }

    // 显示车牌号或底盘号
    public static String carNumOrVin8(String plateNum, String vin8) {
        String carNumOrVin8 = "未知";
        // Here the plate number wins whenever it is present. getTitle follows the same test, so it
        // returns the plate label exactly when this method returns the plate.
        if (!TextUtils.isEmpty(plateNum)) {
            carNumOrVin8 = plateNum;
        } else if (!TextUtils.isEmpty(vin8)) {
            carNumOrVin8 = vin8;
        }
        return carNumOrVin8;
    }

    public static String getCarNum(String carplate) {
        String mCarNum = "未设置";
        if (!TextUtils.isEmpty(carplate))
            mCarNum = carplate;
        return mCarNum;
    }

    public static String getTitle(String carplate) {
        String title = "车牌号";
        if (TextUtils.isEmpty(carplate))
            title = "底盘号";
        return title;
    }
}
