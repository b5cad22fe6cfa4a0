/*
 * Shows a server-hosted management page for the signed-in user inside a web view and links page
 * requests to native screens. After each page load, a script bundled in the assets is injected
 * into the page. The agent's goPage handler then maps page names to activities. The hosting
 * activity forwards key presses here, and Back either steps back through the web history or closes
 * the activity.
 */
package com.welvivik.motorcade.modules.steward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.motorcade.modules.butler.AddCustomActivity;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.sos.SosActivity;
import com.welvivik.motorcade.utils.AssetsUtil;

import java.util.HashMap;

//智慧管家

public class StewardFragment extends WebviewFragment {
    private XWebView mWebView;


    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // The view is cached for script injection and Back handling. onDestroy destroys it and
        // sets it to null, so later key presses find no view and just close the activity.
        mWebView = getWebView();
        mWebView.setWebViewListerner(onInitWebviewListener());
        StringBuilder sb = new StringBuilder();
        sb.append("http://203.0.113.10:9201");
        sb.append("/manage");
        // The page is built per user by appending the current user's id as the only query
        // parameter.
        sb.append("?userId=").append(UserInfoManager.getCurrentUserBaseInfo().getUserId());
        loadURL(sb.toString());
    }

    // 管家页经注入的 mobile_agent_ext2.js 的 goPage 打开自定义保养提醒和救援电话
    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent agent = super.onConfigMobildAgentObject();
        agent.setGoPageActionHandler(new GoPageActionHandler() {
            @Override
            public void onGoPage(String pageName, HashMap<String, String> arguments) {
                // Unknown page names are silently ignored, and the arguments map is never read.
                if ("ADD_CUSTOM".equals(pageName)) {
                    startActivity(new Intent(getActivity(), AddCustomActivity.class));
                } else if ("SOS".equals(pageName)) {
                    startActivity(new Intent(getActivity(), SosActivity.class));
                }
            }
        });
        return agent;
    }

    @NonNull
    @Override
    protected XWebViewListener onInitWebviewListener() {
        return new XWebViewListener() {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                // Injection runs on every finished page, because each newly loaded document starts
                // without the script.
                String mobile_agent_js = AssetsUtil.readAllFile(getContext(), "www/comment_js/mobile_agent_ext2.js");
                mWebView.invokeJsScript(mobile_agent_js);
            }
            @Override
            public void onReceiveTitle(String title) {
                super.onReceiveTitle(title);
            }

            @Override
            public void onReceiveError(int errorCode, String description, String failingUrl) {
                // Any load error shows the error view, which also makes the next Back press close
                // the activity instead of navigating the web history.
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

        // Only Back is consumed; every other key returns false and counts as unhandled.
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
