package com.welvivik.hybrid.actionhandler;

/**
 * Page action "share", options {"title", "desc", "url", "iconUrl"} and optionally "sharetype".
 */
public interface ShareHandler {
    void onActionShare(String title, String desc, String url, String iconUrl);

    void onActionShare(String title, String desc, String url, String iconUrl, int sharetype);
}
