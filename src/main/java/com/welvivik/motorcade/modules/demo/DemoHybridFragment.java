/*
 * Demo fragment that hosts a hybrid web view, loads a bundled HTML page and exposes a Java object
 * to its script as mobileAgent. The web view is created once and reused across view recreation,
 * then destroyed with the fragment. Back presses forwarded by the activity walk the page history
 * before finishing the activity.
 */
package com.welvivik.motorcade.modules.demo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.hybrid.BaseMobileAgent;
import com.welvivik.hybrid.XWebView;

/**
 * hybrid的fragment
 */
public class DemoHybridFragment extends BaseFragment {

    private XWebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the existing web view keeps page state when only the view hierarchy is rebuilt.
        // It is built with the application context rather than the activity.
        if(mWebView == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = new XWebView(getActivity().getApplicationContext(), null, true);
            mWebView.setLayoutParams(params);

            mWebView.addMobileAgentObject(new MyMobileAgent(), "mobileAgent");

            mWebView.loadUrl("file:///android_asset/html/demo2/demo_http3.html");

        }
        return mWebView;
    }
    @Override
    public void onDestroy() {
        if(mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Back pops the web history and reports the key as handled. At the first page it finishes the
     * activity and returns false, as it does for every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebView.canGoBack()){
                mWebView.goBack();
                return true;
            }else {
                getActivity().finish();
            }
        }
        return false;
    }


    private class MyMobileAgent extends BaseMobileAgent
    {

        /**
         * Page script can call this as mobileAgent.startFunction(str), and it echoes the string
         * back in an alert.
         */
        @JavascriptInterface
        public void startFunction(String str){
            alert("on java: " + str);
        }
    }
}
