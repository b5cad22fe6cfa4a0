package com.welvivik.hybrid;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * Object a page reaches as window.&lt;name&gt; (XWebView.addMobileAgentObject). Only methods
 * annotated with @JavascriptInterface are visible to the page.
 */
public class BaseMobileAgent {
    private WeakReference<XWebView> webView;

    void attach(XWebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    public XWebView getWebView() {
        return webView == null ? null : webView.get();
    }

    /**
     * Lets a page tell whether it runs inside the app.
     */
    @JavascriptInterface
    public boolean isRunOnApp() {
        return true;
    }

    public void release() {
        webView = null;
    }
}
