/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl: a SystemWebViewEngine plus the plugin bridge.
 * The page calls cordova.exec(success, error, service, action, args); the script the engine puts
 * into each page hands the call to the "_cordovaNative" interface here, which runs the plugin
 * named by service in res/xml/config.xml; the plugin's result goes back through
 * cordova.callbackFromNative to the page's success or error function.
 */
package org.apache.cordova;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {

    private static final String TAG = "CordovaWebViewImpl";

    private final SystemWebViewEngine engine;
    private CordovaInterface cordova;
    private final Map<String, String> pluginEntries = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, Map<String, String> pluginEntries) {
        this.cordova = cordova;
        this.pluginEntries.putAll(pluginEntries);
        engine.init(this, new Bridge());
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (recreatePlugins) {
            // The old plugins are dropped without any lifecycle call; Cordova's PluginManager
            // calls onPause and onDestroy on each before recreating them.
            plugins.clear();
        }
        engine.loadUrl(url);
    }

    /** The plugin for a service name, created on first use; null if config.xml does not name it. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = pluginEntries.get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + className, e);
                return null;
            }
            plugin.privateInitialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
                || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        engine.getView().post(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(js);
            }
        });
    }

    @Override
    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins.values()) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return cordova == null ? null : cordova.onMessage(id, data);
    }

    /** What the page's exec calls reach. */
    public class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String arguments) {
            CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebViewImpl.this);
            CordovaPlugin plugin = getPlugin(service);
            if (plugin == null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
                return "";
            }
            try {
                JSONArray args = new JSONArray(arguments == null || arguments.isEmpty() ? "[]" : arguments);
                if (!plugin.execute(action, args, callbackContext)) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                }
            } catch (JSONException e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
            }
            return "";
        }
    }
}
