/*
 * Stand-in for Tencent X5's HttpAuthHandler (X5 is not served): over android.webkit.HttpAuthHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {

    boolean useHttpAuthUsernamePassword();

    void proceed(String username, String password);

    void cancel();
}
