package com.welvivik.foundation.umeng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a link (title, text, url) to WeChat through Android's ACTION_SEND: shareType 1 to WeChat's
 * moments (circle) screen, others to its chat screen. Without WeChat installed {@link #open()}
 * reports "没有安装应用" to the listener's onError, the way the share SDK reports it.
 */
public class ShareHelper {

    /** Message the share SDK gives when the target app is missing. */
    public static final String NOT_INSTALLED = "没有安装应用";

    /** WeChat's package and its share screens (chat, moments). */
    static final String WECHAT = "com.tencent.mm";
    static final String WECHAT_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    static final String WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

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
        }
        try {
            activity.getPackageManager().getPackageInfo(WECHAT, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(media, new Throwable(NOT_INSTALLED));
            }
            return;
        }
        StringBuilder content = new StringBuilder(title == null ? "" : title);
        for (String part : new String[]{text, url}) {
            if (part != null && !part.isEmpty()) {
                content.append(content.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(WECHAT, shareType == 1 ? WECHAT_MOMENTS : WECHAT_CHAT)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(media, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(media);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
