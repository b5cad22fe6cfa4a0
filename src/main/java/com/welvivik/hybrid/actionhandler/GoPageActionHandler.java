package com.welvivik.hybrid.actionhandler;

import java.util.HashMap;

/**
 * Page action "goPage", options {"pageName": ..., "params": {...}}: open a native screen.
 */
public interface GoPageActionHandler {
    void onGoPage(String pageName, HashMap<String, String> argumengs);
}
