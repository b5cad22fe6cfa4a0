/*
 * Plain data holder for one map point: latitude, longitude, an icon resource id and an optional
 * Bundle of extras.
 */
package com.welvivik.zh_map.map.bean;

import android.os.Bundle;

/**
 * Name 地图显示标记的经纬度
 * Description 地图上显示的覆盖物图标的经纬度位置
 */
public class MapPointBean {
    public static final String EXTRA_TEXT = "showExtra";
    public static final String EXTRA_TEXT_COLOR = "text_color";
    public double lat;
    public double lon;
    public int resId;
    public Bundle extraBundle;

}
