package com.welvivik.hybrid.actionhandler;

import org.json.JSONArray;

/**
 * Page action "callWindowFunCallback", options {"result": [...], "action", "params", "state"}:
 * the answer to mobileAgent.callWindowFun(action, args, params). state is -1 when the page has
 * no such function.
 */
public interface CallWindowFunCallbacActionHandler {
    void onCallWindowFunCallback(JSONArray result, String action, String params, int state);
}
