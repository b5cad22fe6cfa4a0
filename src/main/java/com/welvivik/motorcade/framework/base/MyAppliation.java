package com.welvivik.motorcade.framework.base;

import android.app.Application;
import android.content.pm.PackageManager;

import com.umeng.socialize.utils.ContextUtil;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoDao;
import com.welvivik.zh_map.ZHSDKInitializer;

/**
 * The app's Application: reachable from anywhere through {@link #getApplication()}; sets up what the
 * app's parts need at start.
 */
public class MyAppliation extends Application {

    private static MyAppliation application;

    public static MyAppliation getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ContextUtil.setContext(this);
        // The map SDK is set up once, before any map view is built.
        ZHSDKInitializer.init(this);
    }

    /**
     * The logged-in user as saved, or null when nobody is logged in.
     */
    public UserInfo getUserInfo() {
        return UserInfoDao.getCurrentUserBaseInfo();
    }

    /**
     * The installed app's versionCode, or 0 when it cannot be read.
     */
    public int getSysVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
