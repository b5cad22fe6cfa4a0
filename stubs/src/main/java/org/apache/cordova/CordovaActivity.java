/*
 * Stand-in for Apache Cordova's CordovaActivity: an activity showing a CordovaWebView. The plugins
 * and the start page (launchUrl) come from res/xml/config.xml: <content src="..."/> and
 * <feature name="Service"><param name="android-package" value="plugin.Class"/></feature>.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity {

    private static final String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected String launchUrl;
    protected final Map<String, String> pluginEntries = new HashMap<>();
    protected CordovaInterface cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        cordovaInterface = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return CordovaActivity.this;
            }

            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
    }

    protected void loadConfig() {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = getResources().getXml(id);
        try {
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("content".equals(tag)) {
                    String src = xml.getAttributeValue(null, "src");
                    launchUrl = src == null || src.contains(":") ? src : "file:///android_asset/www/" + src;
                } else if ("feature".equals(tag)) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginEntries.put(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    protected void init() {
        appView = makeWebView();
        createViews();
        appView.init(cordovaInterface, pluginEntries);
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(this)));
    }

    protected void createViews() {
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(appView.getView());
        appView.getView().requestFocusFromTouch();
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    /** Messages from the web view; "onReceivedError" goes to onReceivedError, "exit" finishes. */
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            onReceivedError(d.optInt("errorCode"), d.optString("description"), d.optString("url"));
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    /** A page failed to load: the activity ends. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        Log.e(TAG, errorCode + " " + description + " " + failingUrl);
        // Cordova's CordovaActivity shows an error dialog or loads a configured error URL instead;
        // this stub ends the activity at once.
        finish();
    }

    @Override
    public void onDestroy() {
        // Cordova's CordovaActivity also calls handleDestroy on the app view here; this stub
        // leaves the web view and plugins as they are.
        super.onDestroy();
    }
}
