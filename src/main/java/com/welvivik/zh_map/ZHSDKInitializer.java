/*
 * Initializes the Baidu map SDK with the given context, then sets GCJ02 as the coordinate type the
 * SDK uses.
 */
package com.welvivik.zh_map;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

public class ZHSDKInitializer {

    /**
     *
     * 使用地图sdk前需先初始化BDMapService
     */
    public static void init(Context context) {
        SDKInitializer.initialize(context);
        //设置使用的坐标类型为GCJ02
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

}
