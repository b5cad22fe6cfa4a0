/*
 * Holds one newer-version record parsed from the update server's answer; it is Serializable so it
 * can travel as the "appInfo" Intent extra.
 */
package com.example.updatelibrary;

import java.io.Serializable;

/**
 * 更新服务器返回的新版本信息
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String packageName;
    public int versionCode;
    public String versionName;
    /** 更新说明 */
    public String updateInfo;
    public String downloadUrl;
    /** 安装包大小 (字节) */
    public long fileSize;
}
