/*
 * Receives a reverse geocode's outcome: address data on success, a GeoErrorBean with code and
 * message on failure.
 */
package com.welvivik.location;

import com.welvivik.location.bean.GeoErrorBean;
import com.welvivik.location.bean.ReverseCodeBean;

/**
 * 逆地理编码结果回调
 */
public interface GeoReverseCallBack {
    void onReverseGeoCodeSuccess(ReverseCodeBean bean);

    void onReverseGeoCodeFail(GeoErrorBean error);
}
