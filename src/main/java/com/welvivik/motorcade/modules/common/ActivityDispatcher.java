/*
 * Static factory for the intents that open the main and login screens; callers start them.
 */
package com.welvivik.motorcade.modules.common;

import android.content.Context;
import android.content.Intent;

import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.user.LoginActivity;

/**
 * <pre>
 * 主要界面的跳转 Intent
 * </pre>
 */
public class ActivityDispatcher {
    /**
     * Private constructor: the class only offers static helpers and is never instantiated.
     */
    private ActivityDispatcher() {
    }

    /**
     * 主界面
     */
    public static Intent getIntent_MainActivity(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * 退出登录后的登录界面: 清空当前任务栈, 只留登录界面
     */
    public static Intent getIntent_LoginOnLogout(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task before login
        // starts, so Back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
