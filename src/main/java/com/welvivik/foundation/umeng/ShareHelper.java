package com.welvivik.foundation.umeng;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a link (title, text, url, icon) to WeChat through Umeng share. No share platform SDK is in
 * this build, so {@link #open()} reports to the listener that the app to share with is not
 * installed ("没有安装应用"), the way the share SDK reports it.
 */
public class ShareHelper {

    /** Message the share SDK gives when the target app is missing. */
    public static final String NOT_INSTALLED = "没有安装应用";

    /**
     * Share callbacks; onStart and onCancel do nothing unless overridden.
     */
    public static abstract class CustomShareListener2 {
        public void onStart(SHARE_MEDIA share_media) {
        }

        public void onResult(SHARE_MEDIA share_media) {
        }

        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        public void onCancel(SHARE_MEDIA share_media) {
        }
    }

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private final int iconResId;
    private final int shareType;
    private final CustomShareListener2 listener;

    public ShareHelper(Activity activity, String title, String text, String url, int iconResId, CustomShareListener2 listener) {
        this(activity, title, text, url, iconResId, 0, listener);
    }

    /**
     * @param shareType 1 shares to the WeChat moments (circle), others to a WeChat chat
     */
    public ShareHelper(Activity activity, String title, String text, String url, int iconResId, int shareType, CustomShareListener2 listener) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        this.iconResId = iconResId;
        this.shareType = shareType;
        this.listener = listener;
    }

    public void open() {
        SHARE_MEDIA media = shareType == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        if (listener != null) {
            listener.onStart(media);
            listener.onError(media, new Throwable(NOT_INSTALLED));
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
