/*
 * Sends a request body encrypted under a fresh per-call key and decrypts the reply with that same
 * key, or sends a plain URL with no encryption. HttpUtil's post returns the reply body directly,
 * so each callback runs before these methods return, on the caller's thread.
 */
package com.pelrimex.sdk.finacesdk.api;

import android.support.annotation.NonNull;

import com.pelrimex.sdk.finacesdk.callback.StringCallback;
import com.pelrimex.sdk.finacesdk.net.NetWork;
import com.pelrimex.sdk.finacesdk.util.DesUtil;
import com.pelrimex.sdk.finacesdk.util.HttpUtil;
import com.pelrimex.sdk.finacesdk.util.RsaUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class EncryptedHttp {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .build();



    /**
     * url is a path under the finance base, with the live host when NetWork.serviceType is RELEASE
     * and the test host otherwise. Three parameters are sent: the RSA-wrapped key, the Base64 DES
     * ciphertext of business, and version.
     */
    public static void post(String url,@NonNull String version,@NonNull String business, StringCallback callback){
        Map<String,String> params = new HashMap<>();
        // the raw key encrypts the payload; its RSA-encrypted form is sent along
        String key = DesUtil.randomString(24);
        String encryptedKey;
        // If RSA wrapping fails, nothing is sent and the original exception goes to onFailure.
        try {
            encryptedKey = RsaUtil.encryptByPublicKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
            return;
        }
        try {
            byte[] encrypted=DesUtil.encryptToBase64(business.getBytes("UTF-8"),key.getBytes("UTF-8"));
            business = new String(encrypted);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFailure(e);
            return;
        }
        params.put("key",encryptedKey);
        params.put("business",business);
        params.put("version",version);
        try {
            String result = HttpUtil.getInstance().post(NetWork.serviceType == NetWork.ServiceType.RELEASE?"https://api.example/finance/"+url:"https://test-api.example/finance/"+url, params);
            // The reply is read as Base64 ciphertext under the same 24-character key, which is why
            // the key stays in this method until the response arrives.
            byte[] be = DesUtil.decryptFromBase64(result.getBytes("UTF-8"),key.getBytes("UTF-8"));
            callback.onSuccess(new String(be));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFailure(new Exception("网络错误，请稍后重试"));
        }

    }

    /**
     * Sends the full URL through HttpUtil's post with null parameters and passes the reply text on
     * without decryption.
     */
    public static void get(String url, StringCallback callback){
            try {
                String result = HttpUtil.getInstance().post(url, null);
                callback.onSuccess(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onFailure(new Exception("网络错误，请稍后重试"));
            }

    }


}
