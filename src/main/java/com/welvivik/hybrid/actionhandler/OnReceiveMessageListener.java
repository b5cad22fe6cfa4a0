package com.welvivik.hybrid.actionhandler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welvivik.hybrid.XJsCallback;

import org.json.JSONObject;

/**
 * Receives the page actions no handler of the agent takes.
 */
public interface OnReceiveMessageListener {
    void onReceiveMessageFromJs(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack);
}
