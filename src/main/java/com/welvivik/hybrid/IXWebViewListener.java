package com.welvivik.hybrid;

/**
 * Page events of an XWebView, reported to its screen.
 */
public interface IXWebViewListener {

    void onPageFinished(String url);

    void onReceiveTitle(String title);

    void onReceiveError(int errorCode, String description, String failingUrl);
}
