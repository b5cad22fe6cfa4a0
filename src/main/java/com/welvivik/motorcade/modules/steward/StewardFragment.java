package com.welvivik.motorcade.modules.steward;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.AssetsUtil;

//智慧管家

public class StewardFragment extends WebviewFragment {
    private XWebView mWebView;


    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        mWebView = getWebView();
        mWebView.setWebViewListerner(onInitWebviewListener());
        StringBuilder sb = new StringBuilder();
        sb.append("http://203.0.113.10:9201");
        sb.append("/manage");
        sb.append("?userId=").append(UserInfoManager.getCurrentUserBaseInfo().getUserId());
        loadURL(sb.toString());
    }

    @NonNull
    @Override
    protected XWebViewListener onInitWebviewListener() {
        return new XWebViewListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                String mobile_agent_js = AssetsUtil.readAllFile(getContext(), "www/comment_js/mobile_agent_ext2.js");
                mWebView.invokeJsScript(mobile_agent_js);
            }
            @Override
            public void onReceiveTitle(String title) {
                super.onReceiveTitle(title);
            }

            @Override
            public void onReceiveError(int errorCode, String description, String failingUrl) {
                showErrorView();
            }
        };
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean onKeyBack = true;

            // 尝试让WebView执行后退操作
            if (isShowingErrorView() || mWebView == null || "about:blank".equals(mWebView.getUrl())
                    || !mWebView.canGoBack()) {
                getActivity().finish();
                onKeyBack = true;
            } else {
                mWebView.goBack();
                onKeyBack = true;
            }

            ret = onKeyBack;
        }

        if (ret) {
            return ret;
        } else {
            return ret;
        }
    }
}
