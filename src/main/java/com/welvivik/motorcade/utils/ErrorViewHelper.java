/*
 * Puts a retryable error view into a fragment's content container, chosen by whether the failure
 * had an HTTP status.
 */
package com.welvivik.motorcade.utils;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.motorcade.widget.ErrorView;

/**
 * 在页面的内容容器中显示加载失败的 ErrorView：httpCode 为 0（网络错误）时显示无网络，
 * 否则显示加载失败；点击按钮执行 onRetry。
 */
public class ErrorViewHelper {

    public static ErrorView showErrorView(int httpCode, Fragment fragment, ViewGroup container, View.OnClickListener onRetry) {
        // It returns null and leaves the container alone when the fragment is detached or the
        // container is missing.
        if (fragment == null || fragment.getActivity() == null || container == null) {
            return null;
        }
        // All existing children are removed, so the error view becomes the only content. The retry
        // handler must rebuild the content itself.
        container.removeAllViews();
        ErrorView errorView = new ErrorView(fragment.getActivity());
        if (httpCode == 0) {
            errorView.setNoNetworkState();
        } else {
            errorView.setNomalState();
        }
        errorView.setOnConfirmButtonClick(onRetry);
        // The view fills the container's width and takes only the height it needs.
        container.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return errorView;
    }
}
