/*
 * Keeps the goods-source push-alert switch in local settings and in step with the server. Reads
 * and writes go through SimpleSettings under one fixed key, defaulting to enabled.
 * syncGoodSourcePushAlertEnable pulls the server value and stores it, while
 * setGoodSourcePushAlertEnable pushes a new value and stores it only after the server accepts it;
 * both then forward to the caller's callback.
 */
package com.welvivik.motorcade.modules.source.logic;

import android.content.Context;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.source.entity.PushAlertEnableBean;
import com.welvivik.motorcade.utils.SimpleSettings;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;

public class GoodSourceManager {

    /**
     * Returns true when nothing has been stored yet, so alerts count as on until the first sync or
     * set.
     */
    public static boolean getGoodSourcePushAlertEnableLocal() {
        SimpleSettings ls = new SimpleSettings(MyAppliation.getApplication());
        return ls.getBoolean(KEY_GOODS_SOURCE_PUSH_ALERT_ENABLE, true);
    }

    public static void setGoodSourcePushAlertEnableLocal(boolean isEnable) {
        SimpleSettings ls = new SimpleSettings(MyAppliation.getApplication());
        ls.putBoolean(KEY_GOODS_SOURCE_PUSH_ALERT_ENABLE, isEnable);
    }

    public static OkNetCall syncGoodSourcePushAlertEnable(Context context, final CommonCallback<PushAlertEnableBean> callback) {
        return GoodsSourceWebRequest.getGoodSourcePushAlertEnable(context, null,
                new CommonCallback<PushAlertEnableBean>() {
                    @Override
                    public void onSuccess(PushAlertEnableBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        boolean isEnable = messsageBodyObject.isEnable();
                        // The local value is overwritten with the server's answer before the
                        // caller is told, so a caller reading getGoodSourcePushAlertEnableLocal in
                        // onSuccess sees the new state.
                        setGoodSourcePushAlertEnableLocal(isEnable);
                        if (callback != null) {
                            callback.onSuccess(messsageBodyObject, commonMessage, allResponseString);
                        }
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception e, CommonMessage responseMessage, String allResponseString) {
                        // Failures leave the stored value untouched; the caller's onFailure result
                        // is returned as is, and without a caller the default CommonCallback
                        // handling decides.
                        if (callback != null) {
                            return callback.onFailure(httpCode, e, responseMessage, allResponseString);
                        } else {
                            return super.onFailure(httpCode, e, responseMessage, allResponseString);
                        }
                    }
                });
    }

    /**
     * Stores the requested isEnable, not anything from the response, and only on success.
     */
    public static OkNetCall setGoodSourcePushAlertEnable(Context context, final boolean isEnable,
                                                          ProgressDialogIndicator mProgressDialogIndicator,
                                                          final CommonCallback<String> callback) {
        return GoodsSourceWebRequest.setGoodSourcePushAlertEnable(context, isEnable,
                mProgressDialogIndicator,
                new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        // Same ordering as the sync path: local state first, then the caller.
                        setGoodSourcePushAlertEnableLocal(isEnable);
                        if (callback != null) {
                            callback.onSuccess(messsageBodyObject, commonMessage, allResponseString);
                        }
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception e, CommonMessage responseMessage, String allResponseString) {
                        if (callback != null) {
                            return callback.onFailure(httpCode, e, responseMessage, allResponseString);
                        } else {
                            return super.onFailure(httpCode, e, responseMessage, allResponseString);
                        }
                    }
                });
    }

    /**
     * Settings key shared by the local getter and setter.
     */
    private static final String KEY_GOODS_SOURCE_PUSH_ALERT_ENABLE = "KEY_GOODS_SOURCE_PUSH_ALERT_ENABLE";
}
