package com.pelrimex.sdk.finacesdk.callback;

/**
 * Result of an EncryptedHttp call: the decrypted answer text, or the failure.
 */
public interface StringCallback {

    void onFailure(Throwable e);

    void onSuccess(String data);
}
