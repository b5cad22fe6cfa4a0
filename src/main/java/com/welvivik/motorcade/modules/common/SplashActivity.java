/*
 * Launch router with no layout of its own: it reads the install flag and the stored version code,
 * then starts the welcome guide, the main screen or the login screen, and finishes itself. Only
 * one branch runs per launch, and the guide takes priority over the login check.
 */
package com.welvivik.motorcade.modules.common;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.welvivik.motorcade.modules.user.LoginActivity;
import com.welvivik.motorcade.modules.welcomePage.WelcomePageActivity;
import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.entity.CommonConstants;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;

/**
 * <pre>
 * 启动页: 首次安装或新版本进入引导页; 已登录进入主界面; 否则进入登录界面
 * </pre>
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalStorage storage = new LocalStorage(MyAppliation.getApplication());
        // Both values default to "not seen" (false and 0), so a fresh install always takes the
        // guide branch.
        boolean installed = storage.getBoolean("isFirstInstallation", false);
        int localVersionCode = storage.getInt("local_versionCode", 0);
        // The guide shows when the flag is unset or the stored version differs from the running
        // one, for example stored 5 against running 6; this class never writes these keys.
        if (!installed || localVersionCode != MyAppliation.getApplication().getSysVersionCode()) {
            LogUtil.d(TAG, "first start of this version: welcome page");
            startActivity(new Intent(this, WelcomePageActivity.class));
        } else if (UserInfoManager.isUserAuthenticated()) {
            Intent intent = ActivityDispatcher.getIntent_MainActivity(this);
            // Marks the main screen as opened from the splash screen.
            intent.putExtra(CommonConstants.IS_FROM_SPLASH_MAIN, true);
            startActivity(intent);
            // 通知栏消息启动的应用: 进入主界面后再打开消息指向的界面
            PendingIntent notifyIntent = getIntent().getParcelableExtra("notify_intent");
            if (notifyIntent != null) {
                // A cancelled PendingIntent is only logged; the main screen still opens.
                try {
                    notifyIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    LogUtil.d(TAG, "notify_intent canceled");
                }
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Marks the login screen as opened from the splash screen.
            intent.putExtra(CommonConstants.IS_FROM_SPLASH_LOGIN, true);
            startActivity(intent);
        }
        // Runs on every branch, so the splash screen never stays in the task.
        finish();
    }
}
