/*
 * Builds and sends the fleet administrator requests: list, add, modify and delete. Each public
 * method first calls request(), which checks that a user is logged in and sets the callback's
 * response type to String. Each method then adds its own form parameters, attaches the same
 * callback for success and executes. When nobody is logged in, request() returns null, the public
 * method returns at once, no request is sent and the callback is never invoked.
 */
package com.welvivik.motorcade.modules.admin.logic;

import android.content.Context;

import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * 车队管理员的接口
 */
public class AdminWebRequest {
    /**
     * Every endpoint URL below is this shared base plus an action name.
     */
    private static final String API_FLEET = "http://api.fleet-service.example:18080/api/fleet/tocapp/";
    /** 管理员列表 */
    public static final String ADMIN_LIST = API_FLEET + "managerList";
    /** 添加管理员 */
    public static final String ADMIN_ADD = API_FLEET + "addManager";
    /** 修改管理员 */
    public static final String ADMIN_MODIFY = API_FLEET + "modifyManager";
    /** 删除管理员 */
    public static final String ADMIN_DELETE = API_FLEET + "delManager";

    /**
     * 获取管理员列表
     */
    public static void getAdminsList(Context context, final ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> callback) {
        // A null builder means no logged-in user, so the method stops here.
        RequestBuilder builder = request(context, ADMIN_LIST, callback);
        if (builder == null) {
            return;
        }
        // A page size of 500 asks for the list in a single page. Only this request attaches a
        // progress indicator.
        builder.para("page_size", "500")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 添加管理员
     */
    public static void addAdmin(Context context, String name, String phone, String teamId, final CommonCallback<String> callback) {
        RequestBuilder builder = request(context, ADMIN_ADD, callback);
        if (builder == null) {
            return;
        }
        builder.para("name", name)
                .para("phone", phone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 修改管理员
     */
    public static void modifyAdmin(Context context, String name, String oldPhone, String newPhone, String teamId, final CommonCallback<String> callback) {
        RequestBuilder builder = request(context, ADMIN_MODIFY, callback);
        if (builder == null) {
            return;
        }
        // The old phone and the new phone are sent as separate parameters along with the name and
        // team.
        builder.para("name", name)
                .para("oldPhone", oldPhone)
                .para("newPhone", newPhone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 删除管理员
     */
    public static void deleteAdmin(Context context, String managerId, String phone, String teamId, final CommonCallback<String> callback) {
        RequestBuilder builder = request(context, ADMIN_DELETE, callback);
        if (builder == null) {
            return;
        }
        // Deletion sends the manager id together with the phone and the team id.
        builder.para("managerId", managerId)
                .para("phone", phone)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 登录后的请求 (回调的数据类型为 String); 未登录时为 null, 不请求
     */
    private static RequestBuilder request(Context context, String url, CommonCallback<String> callback) {
        // This login check runs before the callback is touched, so a logged-out call leaves the
        // callback unchanged.
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return null;
        }
        // A null callback is allowed: no response type is set, and the builder still runs with a
        // null success callback.
        if (callback != null) {
            // The anonymous TypeToken subclass keeps the String type at runtime for the callback.
            callback.setResponseType(new TypeToken<String>() {
            });
        }
        // The builder returned here has only the context and the URL set. Callers add the
        // parameters and call excute().
        return RequestBuilder.with(context).URL(url);
    }
}
