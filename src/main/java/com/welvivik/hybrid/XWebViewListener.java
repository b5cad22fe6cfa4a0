package com.welvivik.hybrid;

/**
 * IXWebViewListener doing nothing on each event; screens override the events they need.
 */
public class XWebViewListener implements IXWebViewListener {

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceiveTitle(String title) {
    }

    @Override
    public void onReceiveError(int errorCode, String description, String failingUrl) {
    }
}
