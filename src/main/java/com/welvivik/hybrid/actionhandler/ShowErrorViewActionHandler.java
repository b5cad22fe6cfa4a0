package com.welvivik.hybrid.actionhandler;

/**
 * Page action "showErrorView", options {"errCode", "errText"}: show the native error view.
 */
public interface ShowErrorViewActionHandler {
    void onActionShowErrorView(String errCode, String errText);
}
