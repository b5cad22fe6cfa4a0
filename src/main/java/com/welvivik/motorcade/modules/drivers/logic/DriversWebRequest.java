/*
 * Wraps the driver-management HTTP calls: listing, adding, modifying and deleting a team's
 * drivers, and binding or unbinding a driver to a car. Every method follows the same steps. It
 * returns at once when no user is logged in, tells the callback to expect a plain String response,
 * then builds and sends one request to a fixed URL with the given parameters. The caller's
 * callback is registered with each request through onSuccess, so callers receive the raw response
 * text.
 */
package com.welvivik.motorcade.modules.drivers.logic;

import android.content.Context;

import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class DriversWebRequest {
    /**
     * 获取我的司机
     *
     * @param key 搜索关键字
     */
    public static void getMyDriversList(Context context, String key, final ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            // Nothing is sent and the callback is never invoked, so a caller waiting on it gets no
            // reply while logged out.
            return;
        }

        // Gson reads the String type argument from this anonymous subclass, which is why the empty
        // braces are needed.
        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        // A null callback is accepted here, and it is still passed to onSuccess below.
        if (callback != null) {
            callback.setResponseType(typeToken);
        }
        // Asks for a page size of 500 and passes the progress indicator; no other request in this
        // class shows a progress dialog.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_MYDRIVERS)
                .para("key", key)
                .para("page_size", "500")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 添加司机
     */
    public static void addDriver(Context context, String name, String phone, String teamId, final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }

        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(typeToken);
        }

        // Adds a driver to the given team by name and phone.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_ADDDRIVER)
                .para("name", name)
                .para("phone", phone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 修改司机
     */
    public static void modifyDriver(Context context, String name, String oldPhone, String newPhone, String teamId, final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }

        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(typeToken);
        }

        // Sends both the current and the replacement phone, together with the name and team.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_MODIFYDRIVER)
                .para("name", name)
                .para("oldPhone", oldPhone)
                .para("newPhone", newPhone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }


    /**
     * 删除司机
     */
    public static void deleteDriver(Context context, String phone, String teamId, final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }

        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(typeToken);
        }

        // Identifies the driver only by phone within the team.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_DELDRIVER)
                .para("phone", phone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 绑定/更换司机
     *
     * @param carId        车辆id
     * @param driverType   司机类型
     * @param driverPhone  司机电话
     * @param callback     回调
     */
    public static void bindOrChangeDriver(Context context, String carId, int driverType, String driverPhone
            , final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }

        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(typeToken);
        }

        // driverType is passed as an int, the only parameter in these requests that is not a
        // String; unbindDriver sends it the same way.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_BINDDRIVER)
                .para("carId", carId)
                .para("driverType", driverType)
                .para("driverPhone", driverPhone)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 解绑司机
     *
     * @param carId        车辆id
     * @param driverType   司机类型
     * @param driverPhone  司机电话
     * @param callback     回调
     */
    public static void unbindDriver(Context context, String carId, int driverType, String driverPhone
            , final CommonCallback<String> callback) {
        // 未登录时不请求
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }

        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(typeToken);
        }

        // Takes the same parameters as bindOrChangeDriver and differs only in the target URL.
        RequestBuilder.with(context)
                .URL(URLs.DRIVERS_UNBINDDRIVER)
                .para("carId", carId)
                .para("driverType", driverType)
                .para("driverPhone", driverPhone)
                .onSuccess(callback)
                .excute();
    }
}
