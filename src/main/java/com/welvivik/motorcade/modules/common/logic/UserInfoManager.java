/*
 * Keeps the logged-in user's base info in a static in-memory cache backed by UserInfoDao, and
 * reads detail info (car number, phone, team) straight from the DAO on every call. Login code
 * stores the user with saveCurrentUser, and getCurrentUserBaseInfo serves the cache and fills it
 * lazily. isUserAuthenticated always re-reads the DAO. logout reads the token, clears the stored
 * user and the notifications, tells the server, resets the cache and opens the login screen.
 */
package com.welvivik.motorcade.modules.common.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.ActivityDispatcher;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

/**
 * <pre>
 * 当前登录用户信息管理
 * </pre>
 */
public class UserInfoManager {
    private static final String TAG = UserInfoManager.class.getSimpleName();
    /** 用户信息的缓存*/
    private static UserInfo userInfoCached = null;
    /**
     * Private constructor: all members are static, so no instances are made.
     */
    private UserInfoManager() {
    }

    /**
     * 通过用户信息判断 用户 是否被认 验
     * @return
     */
    public static boolean isUserAuthenticated() {
        // The DAO is re-read on every call and overwrites the cache, so a user removed from
        // storage also drops out of the cache here.
        userInfoCached=UserInfoDao.getCurrentUserBaseInfo();
        LogUtil.d(TAG, "invoke:: isUserAuthenticated = " + (userInfoCached !=null));
        return userInfoCached !=null;
    }

    /**
     * 保存登陆用户信息到缓存中
     * @param loginUser
     */
    public static void saveCurrentUser(UserInfo loginUser) {
        LogUtil.d(TAG, "invoke:: saveCurrentUser = " + loginUser);
        // A null user is ignored. The DAO is written and userInfoCached is set to the saved
        // user.
        if(loginUser != null) {
            UserInfoDao.saveUserBaseInfo(loginUser);
            userInfoCached = loginUser;
        }
    }

    /**
     * 获取当前用户详细信息
     * @return
     */
    public static UserBean getCurrentUserDetailInfo() {
        return UserInfoDao.getCurrentUserDetailInfo();
    }

    /**
     * 退出登录 跳转到登录界面
     */
    public static void logout(final Context context) {
        LogUtil.d(TAG, "准备 退出登录");
        //退出的时候通知后台退出用户 返回用户未登录
        UserInfo currentUser= getCurrentUserBaseInfo();
        // With no stored or cached user the whole method does nothing: there is no server call and
        // no navigation.
        if(currentUser!=null){
            // The token is taken before clearCurrentUser wipes the stored record, because the
            // server logout call still needs it.
            final String token=currentUser.getToken();
            clearCurrentUser();
            // 消除通知栏所有通知
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();


            // The server call runs asynchronously with the application context. Local state is
            // already cleared, so the result is only logged and the user is logged out locally
            // either way.
            UserInfoWebRequest.logout(MyAppliation.getApplication(), token, new CommonCallback<Object>() {
                @Override
                public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                    LogUtil.d(TAG, "UserInfoWebRequest.logout 成功");
                }

                @Override
                public boolean onFailure(int httpCode, Exception error, CommonMessage commonMessage, String allResponseString) {
                    LogUtil.d(TAG, "UserInfoWebRequest.logout 失败");
                    return super.onFailure(httpCode, error, commonMessage, allResponseString);
                }
            });

            // clearCurrentUser touches only the DAO, so the cache is reset here. The following
            // call re-reads the DAO into it and discards the result.
            UserInfoManager.userInfoCached = null;
            getCurrentUserBaseInfo();
            //跳转到登录或注册页面
            Intent intent = ActivityDispatcher.getIntent_LoginOnLogout(context);
            context.startActivity(intent);
            // Records an analytics event for the login/register page being shown.
            UmengUtils.onEvent(context,"dengluzhuce", "注册登录页");
        }
    }

    /**
     * 这个接口 用户信息的缓存
     * @return
     */
    public static UserInfo getCurrentUserBaseInfo() {
        // Loads from the DAO only while the cache is null. Once set, it changes only through
        // saveCurrentUser, isUserAuthenticated() or logout.
        if (userInfoCached != null) {
            return userInfoCached;
        } else {
            new UserInfoDao();
            userInfoCached = UserInfoDao.getCurrentUserBaseInfo();
        }
        return userInfoCached;
    }

    /** 清除缓存 */
    public static void clearCurrentUser() {
        UserInfoDao.clearCurrentUser();
    }

    /**
     * 获取用户车牌号
     *
     */
    public static String getCurrentCarNumber() {
        UserBean bean = UserInfoDao.getCurrentUserDetailInfo();
        // These detail getters return null when the DAO holds no detail bean.
        return bean == null ? null : bean.getCarNo();
    }
    /** 获取用户电话 */
    public static String getCurrentUserPhone() {
        UserBean bean = UserInfoDao.getCurrentUserDetailInfo();
        return bean == null ? null : bean.getPhone();
    }

    /**
     * 获取管家团队名称
     *
     */
    public static String getCurrentTeamName() {
        UserBean bean = UserInfoDao.getCurrentUserDetailInfo();
        return bean == null ? null : bean.getTeamName();
    }

    /**
     * 获取管家团队ID
     * @return
     */
    public static String getCurrentTeamId() {
        UserBean bean = UserInfoDao.getCurrentUserDetailInfo();
        return bean == null ? null : bean.getTeamId();
    }

    /**
     * 保存用户详情至缓存
     * @param userBean
     */
    public static void saveUserDetail(UserBean userBean) {
        UserInfoDao.saveUserDetailInfo(userBean);
    }
}
