/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding happens at once,
 * using the view's window token. Showing is posted on the view with a delay, then focuses the view
 * and forces the keyboard open, unless the activity is already finishing.
 */
package com.welvivik.motorcade.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏工具
 */
public class SoftkeyboardUtil {
    /**
     * 隐藏软键盘
     *
     * @param act_context the act_context
     * @param et          the et
     */
    public static void hideSoftkeyboard(Context act_context, View et) {
        if (et != null && act_context != null) {
            InputMethodManager imm = (InputMethodManager) act_context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the window the view is attached to, so the view should be
            // attached when this is called; flag 0 means no extra hide conditions.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 延迟显示软键盘
     *
     * @param act_context the act_context
     * @param view        the view
     */
    public static void showSoftkeyboard(final Context act_context, final View view) {
        if (view == null || act_context == null)
            return;
        // The 600 ms delay gives the view time to be laid out and able to take focus before the
        // keyboard is requested.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null || act_context == null)
                    return;
                // The activity may have started finishing during the delay, so this is checked
                // again at run time and the request is skipped.
                if (act_context instanceof Activity) {
                    if (((Activity) act_context).isFinishing())
                        return;
                }
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) act_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard even when the user has not explicitly asked for
                // input.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 600);
    }
}
