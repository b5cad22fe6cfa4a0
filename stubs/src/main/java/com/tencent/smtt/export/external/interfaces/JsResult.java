/*
 * Stand-in for Tencent X5's JsResult (X5 is not served): over android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
