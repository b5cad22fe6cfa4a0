package com.welvivik.motorcade.framework.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.socialize.utils.ContextUtil;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoDao;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.zh_map.ZHSDKInitializer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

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
        // Every request carries the logged-in user's token.
        RequestBuilder.setCommonParaProvider(new RequestBuilder.CommonParaProvider() {
            @Override
            public Map<String, String> getCommonParas() {
                Map<String, String> paras = new HashMap<>();
                UserInfo user = getUserInfo();
                if (user != null && user.getToken() != null) {
                    paras.put("token", user.getToken());
                }
                return paras;
            }
        });
        EventBusManager.register(this);
    }

    /**
     * The common error alert of requests whose callback did not handle the failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DefalutHttpExceptionAlert alert) {
        Toast.makeText(this, alert.message, Toast.LENGTH_SHORT).show();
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
