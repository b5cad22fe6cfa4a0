package com.welvivik.hybrid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Handler of one page action, added to a SimpleInjectJsMobileAgent with addActionHandler.
 */
public abstract class BaseActionHandler {
    private final String action;

    public BaseActionHandler(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * parasString is the options the page sent, as sent ("" when none).
     */
    protected abstract void handlAction(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString);
}
