/*
 * Keeps the signed-in user's base and detail records as Gson JSON strings under two keys of one
 * private preferences file. The getters return null when a key is absent, and clearCurrentUser
 * removes both keys, so later reads return null.
 */
package com.welvivik.motorcade.modules.common.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.entity.UserInfo;

/**
 * <pre>
 * 当前登录用户在本机的存储 (SharedPreferences, JSON), 应用重启后仍在
 * </pre>
 */
public class UserInfoDao {
    private static final String PREFS = "current_user";
    private static final String KEY_BASE = "user_base_info";
    private static final String KEY_DETAIL = "user_detail_info";
    private static final Gson GSON = new Gson();

    /**
     * Looked up on each call through the application, so no Context has to be stored or passed in.
     */
    private static SharedPreferences prefs() {
        return MyAppliation.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserInfo getCurrentUserBaseInfo() {
        String json = prefs().getString(KEY_BASE, null);
        // An absent key means no user is saved, and null is returned rather than an empty object.
        return json == null ? null : GSON.fromJson(json, UserInfo.class);
    }

    public static void saveUserBaseInfo(UserInfo userInfo) {
        // commit writes to disk before returning, so the record survives if the process ends right
        // after.
        prefs().edit().putString(KEY_BASE, GSON.toJson(userInfo)).commit();
    }

    public static UserBean getCurrentUserDetailInfo() {
        String json = prefs().getString(KEY_DETAIL, null);
        return json == null ? null : GSON.fromJson(json, UserBean.class);
    }

    public static void saveUserDetailInfo(UserBean userBean) {
        prefs().edit().putString(KEY_DETAIL, GSON.toJson(userBean)).commit();
    }

    /** 清除当前用户 (基本信息和详细信息) */
    public static void clearCurrentUser() {
        // Both keys are removed in one edit, so they go together.
        prefs().edit().remove(KEY_BASE).remove(KEY_DETAIL).commit();
    }
}
