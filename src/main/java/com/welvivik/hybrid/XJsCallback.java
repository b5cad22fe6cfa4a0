package com.welvivik.hybrid;

import org.json.JSONObject;

/**
 * Answer to one page message that carried a callbackId: the result goes back to the page as
 * window.mobileAgentCallback(callbackId, code, data) with code 0 for success.
 */
public class XJsCallback {
    private final XWebView webView;
    private final String callbackId;

    public XJsCallback(XWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /**
     * data: a JSONObject, a JSONArray or a plain value.
     */
    public void success(Object data) {
        send(0, data == null ? "null" : (data instanceof String ? JSONObject.quote((String) data) : data.toString()));
    }

    public void failure(int code, String message) {
        send(code == 0 ? -1 : code, JSONObject.quote(message == null ? "" : message));
    }

    private void send(int code, String data) {
        if (webView != null) {
            webView.invokeJsScript(String.format("if(window.mobileAgentCallback){window.mobileAgentCallback(%s,%s,%s);}",
                    JSONObject.quote(callbackId), code, data));
        }
    }
}
