package com.pelrimex.sdk.finacesdk.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts of the finance envelope. post() blocks its caller until the answer is in; the request
 * itself runs on a worker thread, so it may be called from the main thread.
 */
public class HttpUtil {

    private static final HttpUtil INSTANCE = new HttpUtil();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Posts params (none if null) as a form and returns the answer's body text. A failed request
     * is thrown as UnsupportedEncodingException, the one failure the envelope's callers catch, with
     * the network error as its cause.
     */
    public String post(String url, Map<String, String> params) throws UnsupportedEncodingException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        try {
            return executor.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        return response.body().string();
                    }
                }
            }).get();
        } catch (ExecutionException | InterruptedException e) {
            UnsupportedEncodingException failure = new UnsupportedEncodingException(String.valueOf(e.getCause()));
            failure.initCause(e.getCause() != null ? e.getCause() : e);
            throw failure;
        }
    }
}
