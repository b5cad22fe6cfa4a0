/*
 * Stand-in for Apache Cordova's CordovaWebView: the web view with its plugin bridge.
 */
package org.apache.cordova;

import android.view.View;

import java.util.Map;

public interface CordovaWebView {

    /** Binds the host and the plugins (service name to class name, from res/xml/config.xml). */
    void init(CordovaInterface cordova, Map<String, String> pluginEntries);

    View getView();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    /** Sends a plugin's result to the page's callback. */
    void sendPluginResult(PluginResult result, String callbackId);

    /** Delivers a message to the plugins, then to the activity. */
    Object postMessage(String id, Object data);
}
