/*
 * Keeps one shared "loading" dialog open while any number of requests overlap. A counter tracks
 * the requests: each start adds one and each end takes one away. The dialog is only dismissed when
 * the counter reaches zero. After release, the context is null, so further starts do nothing.
 */
package com.welvivik.motorcade.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * <pre>
 * 请求进行中的进度框. onProgressStart 显示, onProgressEnd 在最后一个请求结束时关闭,
 * release 在页面销毁时关闭并不再显示.
 * </pre>
 */
public class ProgressDialogIndicator {
    private Context context;
    private ProgressDialog dialog;
    private int running;

    public ProgressDialogIndicator(Context context) {
        this.context = context;
    }

    public void onProgressStart() {
        if (context == null) {
            return;
        }
        // The count goes up even when the activity is finishing and no dialog is shown, so the
        // matching onProgressEnd still balances it.
        running++;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void onProgressEnd() {
        // Extra end calls cannot push the count below zero, so a later start still shows the
        // dialog.
        if (running > 0) {
            running--;
        }
        if (running == 0 && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        running = 0;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        // Clearing the context makes every later onProgressStart return at its first check.
        context = null;
    }
}
