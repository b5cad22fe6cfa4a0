/*
 * Receives a forward geocode's outcome: coordinates on success, an error bean on failure.
 */
package com.welvivik.location;

import com.welvivik.location.bean.GeoCodeBean;
import com.welvivik.location.bean.GeoErrorBean;

/**
 * 地理编码结果回调
 */
public interface GeoCodeCallBack {
    void onGetGeoSuccess(GeoCodeBean bean);

    void onGetGeoFail(GeoErrorBean error);
}
