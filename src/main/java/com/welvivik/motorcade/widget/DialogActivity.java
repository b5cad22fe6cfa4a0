/*
 * Shows a web page inside a dialog-styled screen: onCreate inflates the layout, then init sets the
 * title bar from the "title" extra, loads the page for the "woCode" extra with the current user's
 * token, and makes the transparent web view visible. A script bridge object built by
 * onConfigMobildAgentObject is registered under the name "mobileAgent" so the page can close the
 * screen, and onInitWebviewListener supplies the page callbacks; subclasses may override either
 * method.
 */
package com.welvivik.motorcade.widget;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.hybrid.actionhandler.CloseActionHandler;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;

public class DialogActivity extends BaseActivity {
    private XWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        init();
    }

    private void init() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebarview1);

        String title = getIntent().getStringExtra("title");
        titleBarView.setTitle(title);
        // Only woCode goes through Uri.encode, and the token is appended as it is. Uri.encode
        // returns null for a missing extra, and concatenation turns that into the text "null".
        String URL = "http://h5server.example:18080/driverh5/progress/index.html?token=" + UserInfoManager.getCurrentUserBaseInfo().getToken() + "&woCode=" + Uri.encode(getIntent().getStringExtra("woCode"));
        mWebView = (XWebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        mWebView.loadUrl(URL);
        findViewById(R.id.ll_dialog_webview).setVisibility(View.VISIBLE);

        theMobileAgent = onConfigMobildAgentObject();
        // A subclass that returns null from onConfigMobildAgentObject skips registering the
        // bridge.
        if (theMobileAgent != null) {
            mWebView.addMobileAgentObject(theMobileAgent, "mobileAgent");
        }
        mWebView.setWebViewListerner(onInitWebviewListener());
    }


    private SimpleInjectJsMobileAgent theMobileAgent;

    /**
     * 配置MobileAgent支持的JS接口对象
     */
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent mMobileAgent = new SimpleInjectJsMobileAgent();

        // When the page asks to close, the activity finishes, which dismisses the dialog.
        mMobileAgent.setCloseActionHandler(new CloseActionHandler() {
            @Override
            public void onActionClose() {
                finish();
            }
        });
        return mMobileAgent;
    }

    /**
     * 配置 XWebViewLister
     */
    protected XWebViewListener onInitWebviewListener() {
        return new XWebViewListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
            }

            @Override
            public void onReceiveTitle(String title) {
                super.onReceiveTitle(title);
            }

            // Left empty, so a load error leaves the page as it is and shows no message.
            @Override
            public void onReceiveError(int errorCode, String description, String failingUrl) {
            }
        };
    }
}
