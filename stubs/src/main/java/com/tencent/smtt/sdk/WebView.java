/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView (X5 is not served): the system
 * android.webkit.WebView, taking X5's WebViewClient and WebChromeClient and handing their calls on.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client.system(this));
    }

    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client.system(this));
    }
}
