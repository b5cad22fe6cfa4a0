package com.welvivik.hybrid.actionhandler;

/**
 * Page action "setResult", options {"params": "..."}: the result the screen returns.
 */
public interface SetResultActionHandler {
    void onActionSetResult(String params);
}
