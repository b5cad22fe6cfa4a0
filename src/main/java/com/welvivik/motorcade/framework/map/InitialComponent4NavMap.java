/*
 * Sets up the native map and navigation environment once per process as an InitialComponent.
 * onInit skips all setup when NativeEnv already reports itself initialized. Otherwise initMap
 * fills the static fields with an external-storage map directory, a product name and the screen
 * density, and NativeEnvironmentInit builds NativeEnvParams from those fields and the key.
 * NativeEnvironmentInit then initializes NativeEnv and after it WorldManager, and an auth callback
 * receives SDK and data authorization codes. clearup tears the two down in the reverse order.
 */
package com.welvivik.motorcade.framework.map;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.framework.base.InitialComponent;
import com.mapbar.mapdal.NativeEnv;
import com.mapbar.mapdal.NativeEnvParams;
import com.mapbar.mapdal.NaviCore;
import com.mapbar.mapdal.WorldManager;

public class InitialComponent4NavMap implements InitialComponent {
    private static final String TAG = InitialComponent4NavMap.class.getSimpleName();

    /**
     * KEY is copied from the non-final MAR_BAR_NAV_KEY when this class is loaded, so later
     * assignments to MAR_BAR_NAV_KEY do not change it.
     */
    public static final String KEY = MarbarNavKey.MAR_BAR_NAV_KEY;

    private static InitialComponent4NavMap instance = null;

    private InitialComponent4NavMap() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static final InitialComponent4NavMap getInstance() {
        if (null == instance) {
            instance = new InitialComponent4NavMap();
        }
        return instance;
    }

    // 此地图所需目录
    private static String mAppPath = null;
    private static String mAppName = null;// 项目名，如business
    private static int mDensityDpi = 0;// 分辨率dpi

    @Override
    public void onInit(Activity act) {
        LogUtil.d(TAG, "onInit");
        // Only NativeEnv's state decides whether to skip: when it is already initialized, onInit
        // returns without touching the static fields or re-running native setup.
        boolean isNativeEnvInited = NativeEnv.isInited();
        WorldManager.getInstance().isInited();
        if (isNativeEnvInited) {
            LogUtil.d(TAG, "has inited, so break;");
            return;
        }
        initMap(act);
    }

    @Override
    public void clearup(Activity act) {
        // WorldManager is cleaned up before NativeEnv, the reverse of the order
        // NativeEnvironmentInit initializes them in.
        WorldManager.getInstance().cleanup();
        NativeEnv.cleanup();
    }


    // 设置地图目录、项目名和屏幕dpi，然后初始化地图环境
    private void initMap(Activity activity) {
        // A null activity fails here, before any static field is assigned.
        if (null == activity) {
            throw new NullPointerException();
        }
        // For example, with external storage at /storage/emulated/0 the map directory becomes
        // /storage/emulated/0/mapbar/app.
        mAppPath = Environment.getExternalStorageDirectory().getPath()
                + "/mapbar/app";
        mAppName = "qyfw";
        Display defaultDisplay = activity.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // densityDpi is the screen's dots per inch, for example 480 on an xxhdpi screen, and goes
        // into the native params.
        mDensityDpi = displayMetrics.densityDpi;
        // 初始化地图环境
        NativeEnvironmentInit(activity, mAppName, KEY);

        TelephonyManager mTm = (TelephonyManager) activity
                .getSystemService(activity.TELEPHONY_SERVICE);
        mTm.getDeviceId();
        // The library version is only logged here.
        String version = NaviCore.getVersion();
        LogUtil.i("tuba_map", "version : " + version);
    }

    //初始化地图环境
    public void NativeEnvironmentInit(Context context, String productName,
                                      String key) {

        // The params read mAppPath and mDensityDpi from the static fields, so a direct call before
        // initMap passes a null path and 0 dpi.
        NativeEnvParams params = new NativeEnvParams(mAppPath, productName,
                mDensityDpi, key, new NativeEnv.AuthCallback() {

            @Override
            public void onSdkAuthComplete(int errcode) {
                String result = null;
                // The raw code is logged under the tag initSdk. The switch then maps 0 to a
                // success message and each of 201 and 301–309 and 400–402 to a failure message,
                // while any other code leaves result null.
                Log.d("initSdk", errcode + "");
                switch (errcode) {
                    case 0:
                        result = "SDK验证通过";
                        break;
                    case 201:
                        result = "授权KEY不匹配";
                        break;
                    case 301:
                        result = "网络不可用，无法请求SDK验证";
                        break;
                    case 302:
                        result = "授权KEY已经过期";
                        break;
                    case 303:
                        result = "授权KEY是无效值，已经被注销";
                        break;
                    case 304:
                        result = "模块没有权限";
                        break;
                    case 305:
                        result = "SDK授权文件没有准备好";
                        break;
                    case 306:
                        result = "授权设备ID读取错误";
                        break;
                    case 307:
                        result = "SDK授权文件读取错误";
                        break;
                    case 308:
                        result = "SDK授权文件格式错误";
                        break;
                    case 309:
                        result = "设备码不匹配";
                        break;
                    case 400:
                        result = "其他错误";
                        break;
                    case 401:
                        result = "网络返回信息格式错误";
                        break;
                    case 402:
                        result = "授权KEY到达激活上线";
                        break;
                }
            }

            @Override
            public void onDataAuthComplete(int errcode) {
                String result = null;
                // The raw code is logged under the tag initData. Here 0 means data authorization
                // succeeded, each of 1–9 names a failure cause, and any other code leaves result
                // null.
                Log.d("initData", errcode + "");
                switch (errcode) {
                    case 0:
                        result = "数据授权成功";
                        break;
                    case 1:
                        result = "设备ID读取错误";
                        break;
                    case 2:
                        result = "授权文件IO错误";
                        break;
                    case 3:
                        result = "授权文件格式错误";
                        break;
                    case 4:
                        result = "授权文件不存在";
                        break;
                    case 5:
                        result = "授权文件存在且有效，但是不是针对当前应用程序产品的";
                        break;
                    case 6:
                        result = "授权文件与当前设备不匹配";
                        break;
                    case 7:
                        result = "数据文件权限已经过期";
                        break;
                    case 8:
                        result = "数据未授权";
                        break;
                    case 9:
                        result = "其他错误";
                        break;
                }
            }
        });
        // NativeEnv is initialized with the params, which carry the auth callback, and only then
        // is WorldManager initialized.
        NativeEnv.init(context, params);
        WorldManager.getInstance().init();
    }
}
