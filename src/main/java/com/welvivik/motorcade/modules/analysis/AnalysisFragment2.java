/*
 * Shows a vehicle's safety score in a web view, with the vin from the fragment arguments appended
 * as a query parameter. The view tree is built once and kept in rootView, so later onCreateView
 * calls return the same tree and the loaded page. A bridge object named mobileAgent lets the page
 * ask to open the trip detail screen. A load error swaps the web view for an error view whose
 * button closes the activity. onKeyDown is not a Fragment callback, so it acts only when the host
 * passes key presses to it.
 */
package com.welvivik.motorcade.modules.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.hybrid.IXWebViewListener;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.motorcade.widget.ErrorView;

import java.util.HashMap;

/**
 * Description:安全评分
 */
public class AnalysisFragment2 extends BaseFragment {
    /**
     * Read once in onCreate. It stays null without arguments, and the URL then ends in vin=null.
     */
    private String vin;
    private String rootUrl = "http://203.0.113.10/http/safetyscore.html";
    private XWebView mWebView;
    private ErrorView errorView;
    private ViewGroup rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vin = bundle.getString("vin");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once per fragment instance; the web view and its page are kept across view
        // teardown, and the same rootView is returned each time.
        if (rootView == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = new XWebView(getActivity(), null, true);
            mWebView.setLayoutParams(params);
            rootView = new FrameLayout(getContext());
            rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(mWebView, params);
            // For example, a vin of ABC123 gives the score page URL followed by ?vin=ABC123, with
            // the value appended unencoded.
            String strUrl = rootUrl + "?vin=" + vin;
            LogUtil.i("Analysis", "url : " + vin);
            // The listener and bridge are attached before loadUrl, so errors and page calls from
            // the first load are already handled.
            mWebView.setWebViewListerner(mXWebViewListener);
            SimpleInjectJsMobileAgent agent = new SimpleInjectJsMobileAgent();
            agent.setGoPageActionHandler(goPageActionHandler);
            // Page scripts reach the agent under the name mobileAgent, and its goPage action is
            // routed to goPageActionHandler.
            mWebView.addMobileAgentObject(agent, "mobileAgent");
            mWebView.loadUrl(strUrl);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed with the fragment rather than with its view, because the view
        // tree is kept across onCreateView calls.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Only the first call creates the error view and stacks it over the web view in the same
     * FrameLayout, which needs rootView to exist. Later calls only restyle it and show it again.
     */
    private void showErrorView() {
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, params);
        }
        setErrorViewStyle();
        // Hiding the web view and showing the error view is the state that isShowingErrorView
        // detects; nothing here reverses it.
        mWebView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void setErrorViewStyle() {
        if (errorView != null) {
            errorView.setNoNetworkState();
            errorView.setButtontext("关闭");
        }
    }

    private IXWebViewListener mXWebViewListener = new XWebViewListener() {
        @Override
        public void onReceiveError(int errorCode, String description, String failingUrl) {
            // The error view is shown before the base listener handles the error.
            showErrorView();
            super.onReceiveError(errorCode, description, failingUrl);
        }
    };

    // 安全评分页的 goPage('TRIP_DETAIL') 带着所选行程打开行程详情
    private GoPageActionHandler goPageActionHandler = new GoPageActionHandler() {
        @Override
        public void onGoPage(String pageName, HashMap<String, String> params) {
            // Other page names are ignored. beginDate and endDate must arrive as whole-number
            // strings, such as "1500". A missing or non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            if ("TRIP_DETAIL".equals(pageName)) {
                // These extras become the arguments of both fragments in AnalysisDetailActivity.
                Intent intent = new Intent(getActivity(), AnalysisDetailActivity.class);
                intent.putExtra("carId", params.get("carId"));
                intent.putExtra("tripId", params.get("tripId"));
                intent.putExtra("tripDate", params.get("tripDate"));
                intent.putExtra("beginDate", Long.parseLong(params.get("beginDate")));
                intent.putExtra("endDate", Long.parseLong(params.get("endDate")));
                startActivity(intent);
            }
        }
    };

    /**
     * Only the back key is reported as consumed. With the error view up it closes the activity.
     * Otherwise it steps back in the web view's history when there is history and the current page
     * is not about:blank, and it closes the activity when neither holds.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = true;
                if (isShowingErrorView()) {
                    getActivity().finish();
                } else if (mWebView != null && !"about:blank".equals(mWebView.getUrl()) && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
                break;
        }
        return consumed;
    }

    protected boolean isShowingErrorView() {
        boolean flag = (errorView != null && errorView.getVisibility() == View.VISIBLE);
        return flag;
    }
}
