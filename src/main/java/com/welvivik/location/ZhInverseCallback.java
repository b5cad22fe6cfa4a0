/*
 * Receives a reverse lookup's address result, or a failure with no details.
 */
package com.welvivik.location;

import com.welvivik.location.bean.InverseLocationBean;

/**
 * 逆地理结果回调，在OkHttp的工作线程回调
 */
public interface ZhInverseCallback {
    void onSuccess(InverseLocationBean inverseLocationBean);

    void onFailure();
}
