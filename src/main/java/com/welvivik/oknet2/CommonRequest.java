package com.welvivik.oknet2;

/**
 * <pre>
 * 一个可取消的请求
 * </pre>
 */
public interface CommonRequest {
    /** 取消请求; 取消后不再回调 */
    void cancel();

    boolean isCanceled();
}
