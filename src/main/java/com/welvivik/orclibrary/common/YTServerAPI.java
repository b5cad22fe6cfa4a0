/*
 * Sends one image to a recognition endpoint as a JSON POST and passes the raw reply to the
 * registered listener. Each public Ocr method builds a JSON object with its own fields, or none.
 * sendImage then adds the app id and the bitmap as base64 JPEG, and sendRequest posts it with a
 * freshly signed Authorization header. Everything runs on the calling thread, and the listener is
 * called before the method returns, so calls must stay off Android's main thread, where network
 * access throws NetworkOnMainThreadException. The listener field is the only shared state, so set
 * it before any request.
 */
package com.welvivik.orclibrary.common;

import android.graphics.Bitmap;
import android.util.Base64;

import com.welvivik.foundation.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 名称：YTServerAPI
 * 描述：图片识别服务(OrcConfig.API_BASEURL)的客户端：把图片(jpg，base64)和参数以json发给识别服务，
 * 应答原样交给OnRequestListener(由OrcManager解析)
 */
public class YTServerAPI {
    private static final String TAG = "YTServerAPI";
    /** 通用印刷体识别(购车发票没有专门的接口) */
    private static final String API_GENERAL = String.format("%s/general", OrcConfig.API_BASEURL);
    /**
     * Lifetime of a signature in seconds: 2592000 / 86400 = 30 days, added to the current time in
     * sign().
     */
    private static final int EXPIRED_SECONDS = 2592000;

    /**
     * Read only when a request finishes; while it is null, both replies and failures are dropped.
     */
    private OnRequestListener mListener;

    public interface OnRequestListener {
        void onSuccess(int statusCode, String responseBody);

        void onFailure(int statusCode);
    }

    public void setRequestListener(OnRequestListener listener) {
        mListener = listener;
    }

    /**
     * @param type 0 行驶证，1 驾驶证
     */
    public void driverLicenseOcr(Bitmap bitmap, int type) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        JSONObject data = new JSONObject();
        data.put("type", type);
        sendImage(OrcConfig.API_DRIVER_LICENSE, bitmap, data);
    }

    /**
     * @param cardType 0 身份证正面，1 身份证背面
     */
    public void idCardOcr(Bitmap bitmap, int cardType) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        JSONObject data = new JSONObject();
        data.put("card_type", cardType);
        sendImage(OrcConfig.API_ID_CARD, bitmap, data);
    }

    public void vinOcr(Bitmap bitmap) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        sendImage(OrcConfig.API_VIN, bitmap, new JSONObject());
    }

    public void plateOcr(Bitmap bitmap) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        sendImage(OrcConfig.API_CAR_NUMBER, bitmap, new JSONObject());
    }

    public void invoiceOcr(Bitmap bitmap) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        sendImage(OrcConfig.API_INVOICE, bitmap, new JSONObject());
    }

    public void carInvoiceOcr(Bitmap bitmap) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        // Uses API_GENERAL with no extra fields, unlike invoiceOcr, which posts to
        // OrcConfig.API_INVOICE.
        sendImage(API_GENERAL, bitmap, new JSONObject());
    }

    private void sendImage(String api, Bitmap bitmap, JSONObject data) throws IOException, JSONException, NoSuchAlgorithmException {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // Quality 90 of 100 at the bitmap's own size; nothing is scaled here, so the payload grows
        // with the picture.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        data.put("appid", OrcConfig.APP_ID);
        // NO_WRAP keeps the base64 on one line, whereas Base64.DEFAULT would insert a line break
        // every 76 characters into the string value.
        data.put("image", Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP));
        sendRequest(api, data.toString());
    }

    private void sendRequest(String api, String body) throws IOException, NoSuchAlgorithmException {
        URL url = new URL(api);
        // openConnection does not connect yet; the request goes out when getOutputStream is called
        // below.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Host", url.getHost());
        // A new signature, with a fresh time and random number, is made for every request.
        connection.setRequestProperty("Authorization", sign());
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        int statusCode = connection.getResponseCode();
        LogUtil.d(TAG, api + " -> " + statusCode);
        // Integer division maps every status from 200 to 299 to 2. Anything else counts as
        // failure, for example 404 / 100 = 4, and its body is not read.
        if (statusCode / 100 != 2) {
            connection.disconnect();
            if (mListener != null) {
                mListener.onFailure(statusCode);
            }
            return;
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                response.write(buffer, 0, n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        if (mListener != null) {
            // The body is decoded as UTF-8, whatever charset the server names in its headers.
            mListener.onSuccess(statusCode, response.toString("UTF-8"));
        }
    }

    /**
     * 签名：base64(HMAC-SHA1(SECRET_KEY, 原文) + 原文)，原文含APP_ID、SECRET_ID、有效期、时间和随机数
     */
    private static String sign() throws NoSuchAlgorithmException {
        // Seconds since the epoch, used both as t and as the base of the expiry e.
        long now = System.currentTimeMillis() / 1000;
        // The HMAC covers these exact bytes in this order and spelling. The same bytes are
        // appended after it, so changing either place alone changes the header.
        String original = "a=" + OrcConfig.APP_ID + "&k=" + OrcConfig.SECRET_ID + "&e=" + (now + EXPIRED_SECONDS)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&u=0&f=";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(OrcConfig.SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hmac = mac.doFinal(original.getBytes("UTF-8"));
            byte[] originalBytes = original.getBytes("UTF-8");
            // HMAC-SHA1 output is 20 bytes, so the decoded header is 20 bytes of MAC followed by
            // the original text.
            byte[] all = new byte[hmac.length + originalBytes.length];
            System.arraycopy(hmac, 0, all, 0, hmac.length);
            System.arraycopy(originalBytes, 0, all, hmac.length, originalBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (InvalidKeyException | IOException e) {
            // Key and encoding errors are rethrown wrapped in NoSuchAlgorithmException, the only
            // checked exception sign() declares.
            throw new NoSuchAlgorithmException(e);
        }
    }
}
