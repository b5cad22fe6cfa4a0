package com.welvivik.hybrid.actionhandler;

/**
 * Page action "openNewWindow", options {"url", "title", "tag"}: open a page in a new screen.
 */
public interface OpenNewWindowActionHandler {
    void onOpenNewWindow(String url, String title, String tag);
}
