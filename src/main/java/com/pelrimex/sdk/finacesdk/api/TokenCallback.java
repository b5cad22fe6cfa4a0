/*
 * Receives a result string, a transport error, or a server code and message.
 */
package com.pelrimex.sdk.finacesdk.api;

public interface TokenCallback {
    void onGetTokenSuccess(String token);
    void onGetTokenError(Throwable e);
    void onGetTokenFailed(String code,String msg);
}
