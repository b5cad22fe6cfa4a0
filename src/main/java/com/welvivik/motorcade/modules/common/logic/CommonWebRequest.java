/*
 * Sends a user-behaviour tracking request to the burypoint URL with a fixed distId and an
 * operation type chosen by the caller, then logs the raw response on success. Callers pass
 * OPTYPE_ANALYSIS or OPTYPE_RECOMMEND. Nothing is returned, so the caller never learns the
 * outcome.
 */
package com.welvivik.motorcade.modules.common.logic;

import android.content.Context;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;

/**
 * <pre>
 * 通用 web请求
 * </pre>
 */
public class CommonWebRequest {
    private static final String TAG = "CommonWebRequest";

    /**
     * 埋点 操作类型 订阅 取消订阅
     */
    public static final String OPTYPE_ANALYSIS = "1";
    /**
     * 埋点 操作类型 热点推荐
     */
    public static final String OPTYPE_RECOMMEND = "2";
    /** 商户ID 平台来源 */
    private static final String DIST_ID="1";

    /**
     * 用户行为数据记录
     * @param context
     * @param opType opType  操作类型：1-订阅消息/取消订阅消息 2-热点推荐
     */
    public static void burypoint(final Context context, String opType) {
        String url = URLs.BURYPOINT_URL;
        // The request is built and sent in one chain. Only the success callback is overridden, so
        // failures fall back to CommonCallback's default handling.
        RequestBuilder.with(context).URL(url)
                .para("distId", DIST_ID)
                .para("opType", opType)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        LogUtil.d(TAG, allResponseString);
                    }

                })
                .excute();
    }
}
