/*
 * Static helpers that build and fire the authentication network requests, each returning the
 * OkNetCall handle from RequestBuilder. Each helper picks an endpoint, attaches the caller's
 * progress indicator and callback, adds any parameters, and executes at once. saveAuth and
 * uploadAuthInfo map TAG_HUO_CHE_BANG, TAG_LU_JING or TAG_COMMON to an endpoint, and getUserInfo
 * maps only the first two. Helpers whose callback expects a bean first give it a Gson TypeToken so
 * the body is parsed into that type. uploadAuthInfo also reads the session token from
 * UserInfoManager when it is called.
 */
package com.welvivik.motorcade.modules.authentication.logic;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.modules.authentication.beans.CommenAuthBean;
import com.welvivik.motorcade.modules.authentication.utils.AuthConsts;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class AuthLogic {

    /**
     * Tag used for the URL log line in saveAuth.
     */
    public static final String TAG = "AuthLogic";

    /**
     * Sends no parameters and passes the response to commonCallback as a CommenAuthBean.
     */
    public static OkNetCall hasAuth(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<CommenAuthBean> commonCallback) {
        String url = "http://api.fleet.example:18080/api/fleet/goods/getUnifiedUserInfoForGoodsSource";

        // The anonymous subclass captures the generic type CommenAuthBean, which a plain class
        // literal cannot carry.
        TypeToken<CommenAuthBean> responseType = new TypeToken<CommenAuthBean>() {
        };
        // A null callback is still passed to onSuccess below; only the response-type setup is
        // skipped.
        if (commonCallback != null) {
            commonCallback.setResponseType(responseType);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .progress(mProgressDialogIndicator)
                .onSuccess(commonCallback)
                .excute();
    }

    /**
     * Posts one key/value pair to the endpoint that matches tag. The tag check uses equals, so it
     * must be one of the AuthConsts TAG_* strings exactly.
     */
    public static OkNetCall saveAuth(Context context, String key, String value, ProgressDialogIndicator progress, CommonCallback<Object> callback, String tag) {
        // Stays empty when tag is empty or matches no branch, and the request is built with that
        // value.
        String url = "";

        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(AuthConsts.TAG_HUO_CHE_BANG)) {
                url = "http://api.fleet.example:18080/api/fleet/tocapp/hcbSaveAuthInfo";

            } else if (tag.equals(AuthConsts.TAG_LU_JING)) {
                url = "http://api.fleet.example:18080/api/fleet/tocapp/saveUserInfo";

            } else if (tag.equals(AuthConsts.TAG_COMMON)) {
                url = "http://api.fleet.example:18080/api/fleet/goods/saveUnifiedUserInfoForGoodsSource";
            }
        }
        // Logs the chosen endpoint, so a tag that matched no branch shows up as an empty url.
        LogUtil.i(TAG, "url : " + url);
        return RequestBuilder.with(context)
                .URL(url)
                .para(key, value)
                .progress(progress)
                .onSuccess(callback)
                .excute();
    }

    /**
     * The callback is typed String, so no TypeToken is set and the callback receives the body as a
     * String.
     */
    public static OkNetCall getUserInfo(Context context, ProgressDialogIndicator progress, CommonCallback<String> callback, String tag) {
        String url = "";
        if (tag.equals(AuthConsts.TAG_HUO_CHE_BANG)) {
            url = "http://api.fleet.example:18080/api/fleet/tocapp/hcbGetAuthInfo";
        } else if (tag.equals(AuthConsts.TAG_LU_JING)) {
            url = "http://api.fleet.example:18080/api/fleet/tocapp/getUserInfoStatus";
        }
        return RequestBuilder.with(context)
                .URL(url)
                .progress(progress)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Uses the same tag mapping as saveAuth, but against the validate endpoints, and sends only
     * the session token.
     */
    public static OkNetCall uploadAuthInfo(Context context, ProgressDialogIndicator progress, CommonCallback<String> callback, String tag) {
        String url = "";
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(AuthConsts.TAG_HUO_CHE_BANG)) {
                url = "http://api.fleet.example:18080/api/fleet/tocapp/validateUserInfoTruck";

            } else if (tag.equals(AuthConsts.TAG_LU_JING)) {
                url = "http://api.fleet.example:18080/api/fleet/tocapp/validateUserInfo";

            } else if (tag.equals(AuthConsts.TAG_COMMON)) {
                url = "http://api.fleet.example:18080/api/fleet/goods/validateUnifiedUserInfoForGoodsSource";
            }
        }
        // The token is read when the method is called, so the request carries whoever is the
        // current user at that moment.
        String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
        return RequestBuilder.with(context)
                .URL(url)
                .progress(progress)
                .para("token", token)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Pairs with GoodsSourceAuthStatus.isAuthSuccess, which the caller uses to check the parsed
     * result.
     */
    public static OkNetCall isUserAuthComplete(Context context, int dataSourcesCode, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<GoodsSourceAuthStatus> callback) {
        TypeToken<GoodsSourceAuthStatus> responseType = new TypeToken<GoodsSourceAuthStatus>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        // Zero or negative codes become 99. For example, 0 or -3 is sent as "99", and 7 is sent as
        // "7".
        if (dataSourcesCode <= 0)
            dataSourcesCode = 99;
        return RequestBuilder.with(context)
                .URL("http://api.fleet.example:18080/api/fleet/tocapp/userAuth")
                .progress(mProgressDialogIndicator)
                .para("dataSourcesCode", dataSourcesCode + "")
                .onSuccess(callback)
                .excute();
    }

}
