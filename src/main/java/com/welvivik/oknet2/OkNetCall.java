/*
 * Runs one HTTP request built by RequestBuilder and turns the result into CommonCallback events.
 * start notifies the callback and progress indicator, then runs the call inline or on OkHttp's
 * thread. onResponse reads the body, handle parses the code/message/data envelope and chooses
 * success or failure, and convert maps data to the callback's response type. Every outcome goes
 * through deliver, which posts to the main looper unless the call is synchronous.
 */
package com.welvivik.oknet2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 * 一个发出的请求. 请求在 OkHttp 的线程上执行, 回调和进度框都在主线程;
 * 同步请求 (RequestBuilder.useSynchronous) 在调用的线程上执行并回调.
 * cancel() 之后不再回调.
 * </pre>
 */
public class OkNetCall implements CommonRequest {
    private static final String NET_ERROR = "网络连接失败，请稍后重试";
    private static final Gson GSON = new Gson();
    /**
     * A single lazily built client with a 15s connect timeout and 30s read and write timeouts is
     * shared by every request and by FileDownloader.
     */
    private static OkHttpClient client;

    private final CommonCallback callback;
    private final ProgressDialogIndicator progress;
    private final boolean synchronous;
    /**
     * volatile because cancel may run on a different thread from the one that later checks the
     * flag inside a delivered runnable.
     */
    private volatile boolean canceled;
    private Call call;

    OkNetCall(CommonCallback callback, ProgressDialogIndicator progress, boolean synchronous) {
        this.synchronous = synchronous;
        this.callback = callback;
        this.progress = progress;
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    void start(Request request) {
        if (callback != null) {
            callback.onStart();
        }
        if (progress != null) {
            progress.onProgressStart();
        }
        call = client().newCall(request);
        if (synchronous) {
            try {
                // In synchronous mode the whole pipeline, callbacks included, runs on the calling
                // thread; a network error is reported with http code 0.
                onResponse(call.execute());
            } catch (IOException e) {
                deliverFailure(0, e, null, null);
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(0, e, null, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                OkNetCall.this.onResponse(response);
            }
        });
    }

    private void onResponse(Response response) {
        int httpCode = response.code();
        String text;
        try {
            // string() reads the whole body into memory. Closing in finally frees the connection
            // even when reading fails, and such a failure keeps the real HTTP code.
            text = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            deliverFailure(httpCode, e, null, null);
            return;
        } finally {
            response.close();
        }
        handle(httpCode, text);
    }

    /** 请求没能拼出来 (如 URL 不对) */
    void failBeforeStart(final Exception e) {
        deliverFailure(0, e, null, null);
    }

    private void handle(int httpCode, String text) {
        CommonMessage message;
        JsonElement data;
        try {
            // Text that is not a JSON object, including an empty body, makes Gson throw a
            // RuntimeException, reported as a failure with the raw text but no message.
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            message = new CommonMessage();
            message.code = o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsInt() : 0;
            message.message = o.has("message") && !o.get("message").isJsonNull() ? o.get("message").getAsString() : null;
            data = o.get("data");
            if (data == null || data.isJsonNull()) {
                data = null;
                message.data = null;
            } else if (data.isJsonPrimitive()) {
                message.data = data.getAsString();
            } else {
                message.data = data.toString();
            }
        } catch (RuntimeException e) {
            deliverFailure(httpCode, e, null, text);
            return;
        }
        // Both the HTTP status and the envelope code must be 200. For example, HTTP 200 with
        // {"code":401,"message":"expired"} fails with the parsed message and no exception, and if
        // unhandled the alert shows "expired".
        if (httpCode != 200 || message.code != CommonMessage.CODE_SUCCESS) {
            deliverFailure(httpCode, null, message, text);
            return;
        }
        Object body;
        try {
            body = convert(data, message);
        } catch (RuntimeException e) {
            deliverFailure(httpCode, e, message, text);
            return;
        }
        deliverSuccess(body, message, text);
    }

    private Object convert(JsonElement data, CommonMessage message) {
        Type type = callback == null ? null : callback.getResponseType();
        // Without a specific type the callback gets message.data as a string. Otherwise Gson maps
        // the data element, so {"id":3} with a class type yields an instance, and a conversion
        // error becomes a failure carrying the message.
        if (type == null || type == String.class || type == Object.class) {
            return message.data;
        }
        if (data == null) {
            return null;
        }
        return GSON.fromJson(data, type);
    }

    private void deliverSuccess(final Object body, final CommonMessage message, final String text) {
        deliver(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // The progress indicator is ended before the cancel check, so it closes even for a
                // canceled call.
                endProgress();
                if (canceled || callback == null) {
                    return;
                }
                callback.onSuccess(body, message, text);
            }
        });
    }

    private void deliverFailure(final int httpCode, final Exception e, final CommonMessage message, final String text) {
        deliver(new Runnable() {
            @Override
            public void run() {
                endProgress();
                if (canceled) {
                    return;
                }
                boolean handled = callback != null && callback.onFailure(httpCode, e, message, text);
                if (!handled) {
                    String alert = message != null && !TextUtils.isEmpty(message.message) ? message.message : NET_ERROR;
                    EventBus.getDefault().post(new DefalutHttpExceptionAlert(alert));
                }
            }
        });
    }

    private void deliver(Runnable r) {
        if (synchronous) {
            r.run();
        } else {
            // A new main-looper Handler per delivery means asynchronous callbacks always run on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private void endProgress() {
        if (progress != null) {
            progress.onProgressEnd();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
