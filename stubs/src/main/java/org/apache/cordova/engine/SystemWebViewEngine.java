/*
 * Stand-in for Apache Cordova's engine.SystemWebViewEngine: drives a SystemWebView, reports page
 * start, finish and errors to the CordovaWebView's messages ("onPageStarted", "onPageFinished",
 * "onReceivedError"), and gives each finished page the small cordova script of the bridge.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemWebViewEngine {

    /** cordova.exec and cordova.callbackFromNative over the "_cordovaNative" interface. */
    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var cbs={},seq=0;window.cordova={"
            + "exec:function(ok,fail,service,action,args){var id=service+(seq++);cbs[id]={ok:ok,fail:fail};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,isOk,status,msgs,keep){var c=cbs[id];if(!c)return;"
            + "var f=isOk?c.ok:c.fail;if(f)f.apply(null,msgs);if(!keep)delete cbs[id];}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    protected final SystemWebView webView;
    private CordovaWebView parentWebView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView, Object bridge) {
        this.parentWebView = parentWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(bridge, "_cordovaNative");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                SystemWebViewEngine.this.parentWebView.postMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cordova pages load cordova.js themselves; here the bridge script is injected
                // only once loading finishes, so deviceready fires after the load, and a page that
                // already defines cordova.callbackFromNative keeps its own.
                evaluateJavascript(BRIDGE_JS);
                SystemWebViewEngine.this.parentWebView.postMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errorCode", errorCode);
                    data.put("description", description);
                    data.put("url", failingUrl);
                } catch (JSONException e) {
                    // keys and values are plain
                }
                SystemWebViewEngine.this.parentWebView.postMessage("onReceivedError", data);
            }
        });
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }
}
