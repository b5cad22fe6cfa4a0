package com.welvivik.hybrid.actionhandler;

/**
 * Page action "close": close the screen.
 */
public interface CloseActionHandler {
    void onActionClose();
}
