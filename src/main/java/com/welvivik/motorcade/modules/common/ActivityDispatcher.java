package com.welvivik.motorcade.modules.common;

import android.content.Context;
import android.content.Intent;

/**
 * <pre>
 * 主要界面的跳转 Intent. 界面按类名指定, 使用者 (UserInfoManager 等) 不必依赖这些界面的类
 * </pre>
 */
public class ActivityDispatcher {
    static final String MAIN_ACTIVITY = "com.welvivik.motorcade.modules.home.MainActivity";
    static final String LOGIN_ACTIVITY = "com.welvivik.motorcade.modules.user.LoginActivity";
    static final String WELCOME_ACTIVITY = "com.welvivik.motorcade.modules.welcomePage.WelcomePageActivity";

    private ActivityDispatcher() {
    }

    /**
     * 主界面
     */
    public static Intent getIntent_MainActivity(Context context) {
        return new Intent().setClassName(context, MAIN_ACTIVITY);
    }

    /**
     * 退出登录后的登录界面: 清空当前任务栈, 只留登录界面
     */
    public static Intent getIntent_LoginOnLogout(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
