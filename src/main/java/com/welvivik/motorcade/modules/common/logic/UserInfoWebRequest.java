/*
 * Two requests for the signed-in user. getUserInfoFromWeb sends the stored token, saves the
 * returned detail through UserInfoManager and reports either the record or an error text to the
 * caller's callback. logout sends the token it is given and passes the caller's callback straight
 * to the request. Both are built with the oknet2 RequestBuilder chain.
 */
package com.welvivik.motorcade.modules.common.logic;

import android.content.Context;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;

/**
 * <pre>
 * 用户信息 web请求: 获取当前用户详细信息, 退出登录
 * </pre>
 */
public class UserInfoWebRequest {
    private static final String TAG = "UserInfoWebRequest";
    private static final String URL_GET_USER_INFO = "http://motorcade-api.example:18080/api/hongyan/tocapp/getUserInfo";
    private static final String URL_LOGOUT = "http://motorcade-api.example:18080/api/hongyan/tocapp/logout";

    /**
     * Receives either the saved detail record or an error text from getUserInfoFromWeb.
     */
    public interface OnGetUserInfoCallback {
        void onSuccess(UserBean userBean);

        void onFailure(String err);
    }

    /**
     * 从服务器获取当前用户详细信息, 成功后存到本地
     */
    public static void getUserInfoFromWeb(Context context, final OnGetUserInfoCallback callback) {
        // Without a stored base record there is no token, so the call fails at once with "用户未登录"
        // and no request is made.
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            callback.onFailure("用户未登录");
            return;
        }
        RequestBuilder.with(context)
                .URL(URL_GET_USER_INFO)
                .para("token", UserInfoManager.getCurrentUserBaseInfo().getToken())
                .onSuccess(new CommonCallback<UserBean>(UserBean.class) {
                    @Override
                    public void onSuccess(UserBean userBean, CommonMessage commonMessage, String allResponseString) {
                        // A success response without a body counts as a failure, and the server's
                        // message is passed on.
                        if (userBean == null) {
                            callback.onFailure(commonMessage.message);
                            return;
                        }
                        // Saved before the callback runs, so the caller can read the record from
                        // local storage right away.
                        UserInfoManager.saveUserDetail(userBean);
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        LogUtil.i(TAG, "getUserInfoFromWeb 错误消息" + allResponseString);
                        // With no server message, a fixed network-failure text is reported
                        // instead.
                        callback.onFailure(responseMessage != null ? responseMessage.message : "当前网络连接失败");
                        return true;
                    }
                })
                .excute();
    }

    /**
     * 通知服务器退出登录
     */
    public static void logout(Context context, String token, CommonCallback<Object> callback) {
        // The token comes from the caller rather than from storage, so it can still be sent after
        // local user data is cleared.
        RequestBuilder.with(context)
                .URL(URL_LOGOUT)
                .para("token", token)
                .onSuccess(callback)
                .excute();
    }
}
