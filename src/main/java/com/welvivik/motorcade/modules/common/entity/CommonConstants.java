package com.welvivik.motorcade.modules.common.entity;

/**
 * 通用常量
 * <pre>
 * </pre>
 */
public class CommonConstants {
    /**
     * 是否从SplashActivity 到 LoginActivity 再从LoginActivity 回到主界面 即MainActivity
     */
    public static final String IS_FROM_SPLASH_LOGIN = "IS_FROM_SPLASH_LOGIN";
    /**
     * 是否从SplashActivity 直接进入 主界面 即MainActivity
     */
    public static final String IS_FROM_SPLASH_MAIN = "IS_FROM_SPLASH_MAIN";
}
