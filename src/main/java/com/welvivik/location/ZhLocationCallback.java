/*
 * Receives one position fix from ZhLocationUtils, or a failure without reason.
 */
package com.welvivik.location;

import com.welvivik.location.bean.ZhLocationBean;

/**
 * 定位结果回调，在主线程回调
 */
public interface ZhLocationCallback {
    void onSuccess(ZhLocationBean zhLocationBean);

    void onFailure();
}
