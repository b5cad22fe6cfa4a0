package com.welvivik.hybrid;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.welvivik.hybrid.utils.SafeHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message format between page and app.
 * <p>
 * A page sends: window.mobileAgent.sendMessage(functionName, optionsJson, callbackId), where
 * optionsJson is a JSON object as a string (or null) and callbackId is "" when no answer is wanted.
 * The app answers through XJsCallback (window.mobileAgentCallback(callbackId, code, data)) and
 * runs page functions by injecting script (XWebView.invokeJsScript).
 * Messages are handed to onReceiveMessageFromJs on the main thread.
 */
public abstract class BaseInjectJsMobileAgent extends BaseMobileAgent {

    private final SafeHandler<BaseInjectJsMobileAgent> handler = new SafeHandler<BaseInjectJsMobileAgent>(Looper.getMainLooper(), this) {
        @Override
        public void handleMessage(Message msg) {
            BaseInjectJsMobileAgent agent = getInnerObject();
            if (agent != null) {
                String[] m = (String[]) msg.obj;
                agent.dispatch(m[0], m[1], m[2]);
            }
        }
    };

    @JavascriptInterface
    public void sendMessage(String functionName, String options, String callbackId) {
        handler.obtainMessage(0, new String[]{functionName, options, callbackId}).sendToTarget();
    }

    private void dispatch(String functionName, String options, String callbackId) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        JSONObject params = null;
        if (!TextUtils.isEmpty(options) && !"null".equals(options)) {
            try {
                params = new JSONObject(options);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String id = callbackId == null ? "" : callbackId;
        XJsCallback callback = TextUtils.isEmpty(id) ? null : new XJsCallback(getWebView(), id);
        onReceiveMessageFromJs(functionName, params, callback, id);
    }

    protected abstract void onReceiveMessageFromJs(@NonNull String functionName, @Nullable JSONObject options, @Nullable XJsCallback callback, @NonNull String callbackId);

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        super.release();
    }
}
