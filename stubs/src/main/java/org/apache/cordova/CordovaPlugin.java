/*
 * Stand-in for Apache Cordova's CordovaPlugin: the base class of a native plugin that pages reach
 * through cordova.exec(success, error, service, action, args).
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaWebView webView;
    public CordovaInterface cordova;

    final void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Runs an action; false means the action is unknown. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** A message posted through the web view; a non-null answer stops its delivery. */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /** null leaves the decision to the other plugins and the defaults. */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }
}
