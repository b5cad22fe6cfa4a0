/*
 * Stand-in for the Mapbar navigation SDK (com.mapbar.mapdal), which no registry serves: only the
 * members com.welvivik.motorcade.framework.map.InitialComponent4NavMap calls. Its key
 * authorisation is a licence check and stays in force: this stand-in holds no key list and can
 * verify no key, so it always refuses (the SDK code 201, key not matched; data code 8, data not
 * authorised) and the environment stays uninitialised.
 */
package com.mapbar.mapdal;

import android.content.Context;

public class NativeEnv {
    /** SDK authorisation: the key does not match. */
    public static final int SDK_AUTH_KEY_MISMATCH = 201;
    /** Data authorisation: the data is not authorised. */
    public static final int DATA_AUTH_NOT_AUTHORIZED = 8;

    public interface AuthCallback {
        void onSdkAuthComplete(int errcode);

        void onDataAuthComplete(int errcode);
    }

    private static boolean inited;

    private NativeEnv() {
    }

    public static boolean isInited() {
        return inited;
    }

    /** Always refuses the key (see the file header); the callback hears it before this returns. */
    public static void init(Context context, NativeEnvParams params) {
        inited = false;
        if (params != null && params.authCallback != null) {
            params.authCallback.onSdkAuthComplete(SDK_AUTH_KEY_MISMATCH);
            params.authCallback.onDataAuthComplete(DATA_AUTH_NOT_AUTHORIZED);
        }
    }

    public static void cleanup() {
        inited = false;
    }
}
