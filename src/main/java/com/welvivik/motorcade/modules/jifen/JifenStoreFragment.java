/*
 * Builds the store page on its own web view instead of WebviewFragment. The first onCreateView
 * wraps an XWebView in a FrameLayout and loads URLs.JIFEN_SHOPPING with the application user's
 * URL-encoded token. A load error reported to the listener lays an ErrorView over the same
 * FrameLayout and hides the web view; its button finishes the activity. The hosting activity
 * forwards back presses, which step back through web history or close the screen. onDestroy
 * releases the web view.
 */
package com.welvivik.motorcade.modules.jifen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.hybrid.IXWebViewListener;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ErrorView;

/**
 * 积分商城
 *
 */
public class JifenStoreFragment extends TitlebarFragment {
    private XWebView mWebView;

    private ErrorView errorView;
    private ViewGroup rootView;

    /**
     * Shows the error view first, then passes the error on to the base XWebViewListener.
     */
    private IXWebViewListener mXWebViewListener = new XWebViewListener() {
        @Override
        public void onReceiveError(int errorCode, String description, String failingUrl) {
            showErrorView();
            super.onReceiveError(errorCode, description, failingUrl);
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is built only once. Later calls return the cached rootView, so the page is not
        // reloaded when the fragment's view is recreated.
        if (rootView == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = new XWebView(getActivity(), null, true);
            mWebView.setLayoutParams(params);
            rootView = new FrameLayout(getContext());
            rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(mWebView, params);
            String token = MyAppliation.getApplication().getUserInfo().getToken();
            token = UrlHelper.UrlEncode(token);
            // For example, token T gives JIFEN_SHOPPING followed by "?token=T".
            String url = String.format("%s?token=%s", URLs.JIFEN_SHOPPING, token);
            mWebView.loadUrl(url);
            mWebView.setWebViewListerner(mXWebViewListener);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Destroys the web view and clears the field. A second call does nothing, and onKeyDown
        // then treats the missing view as a reason to finish.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void showErrorView() {
        // The ErrorView is created and added over the web view only on the first error. Later
        // errors reuse it and just reapply its style and visibility.
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button closes the whole hosting activity; it does not reload the
                    // page.
                    getActivity().finish();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, params);
        }
        setErrorViewStyle();
        mWebView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
    /**
     * Puts the error view in its no-network state and sets its button label. It has no effect
     * before the view exists.
     */
    private void setErrorViewStyle() {
        if (errorView != null) {
            errorView.setNoNetworkState();
            errorView.setButtontext("关闭");
        }
    }
    /**
     * Returns true for the back key, which marks it as consumed. Any other key returns false,
     * which the hosting activity passes on unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean go = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes when the error view is showing, the web view is gone, the page
            // is about:blank, or there is no history. Otherwise the web view goes back one step.
            if (isShowingErrorView() || mWebView == null || "about:blank".equals(mWebView.getUrl()) || !mWebView.canGoBack()) {
                getActivity().finish();
            } else {
                mWebView.goBack();
            }
        } else {
            go = false;
        }
        return go;
    }

    /**
     * True only while an error view exists and is visible.
     */
    protected boolean isShowingErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;

    }
}
