/*
 * Collects the URL, parameters, files, an optional JSON body and callback options in a fluent
 * builder. excute merges the app-wide common parameters with the request's own, builds an OkHttp
 * Request and hands it to a new OkNetCall. buildRequest chooses the body type by precedence: GET
 * first, then JSON body, then multipart when files exist, then form.
 */
package com.welvivik.oknet2;

import android.content.Context;

import com.welvivik.motorcade.widget.ProgressDialogIndicator;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <pre>
 * 请求的拼装:
 * RequestBuilder.with(context).URL(url).para(k, v).body(json).progress(dialog).onSuccess(callback).excute();
 * 默认 POST: 有 body 时以 JSON 发送 (para 放在 URL 上), 有 file 时以 multipart 发送, 否则以表单发送;
 * useGetMethod() 时 para 放在 URL 上.
 * </pre>
 */
public class RequestBuilder {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /** 每个请求都带的参数 (例如当前用户的 token), 由应用设置 */
    public interface CommonParaProvider {
        Map<String, String> getCommonParas();
    }

    /**
     * Static, so it is shared by every builder; excute reads it once into a local.
     */
    private static CommonParaProvider commonParaProvider;

    private final Context context;
    private String url;
    private final Map<String, String> paras = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private String body;
    private boolean get;
    private boolean synchronous;
    private ProgressDialogIndicator progress;
    private CommonCallback callback;

    private RequestBuilder(Context context) {
        this.context = context;
    }

    public static void setCommonParaProvider(CommonParaProvider provider) {
        commonParaProvider = provider;
    }

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }

    public RequestBuilder URL(String url) {
        this.url = url;
        return this;
    }

    /** 参数; 值为 null 时不发送 */
    public RequestBuilder para(String key, Object value) {
        if (value != null) {
            // String.valueOf turns numbers and booleans into text. A repeated key replaces the
            // earlier value and keeps its original position.
            paras.put(key, String.valueOf(value));
        }
        return this;
    }

    /** JSON 请求体 */
    public RequestBuilder body(String json) {
        this.body = json;
        return this;
    }

    /** 上传的文件 */
    public RequestBuilder file(String name, File file) {
        if (file != null) {
            files.put(name, file);
        }
        return this;
    }

    public RequestBuilder useGetMethod() {
        this.get = true;
        return this;
    }

    /** 在调用的线程上执行, 回调也在该线程 (不可在主线程调用) */
    public RequestBuilder useSynchronous() {
        this.synchronous = true;
        return this;
    }

    public RequestBuilder progress(ProgressDialogIndicator progress) {
        this.progress = progress;
        return this;
    }

    public RequestBuilder onSuccess(CommonCallback callback) {
        this.callback = callback;
        return this;
    }

    public OkNetCall excute() {
        Map<String, String> all = new LinkedHashMap<>();
        // Common parameters go in first, so a request parameter with the same key overrides them;
        // common entries with null values are skipped.
        CommonParaProvider provider = commonParaProvider;
        if (provider != null) {
            Map<String, String> common = provider.getCommonParas();
            if (common != null) {
                for (Map.Entry<String, String> e : common.entrySet()) {
                    if (e.getValue() != null) {
                        all.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        all.putAll(paras);
        OkNetCall call = new OkNetCall(callback, progress, synchronous);
        Request request;
        try {
            request = buildRequest(all);
        } catch (RuntimeException e) {
            // A bad URL makes HttpUrl.get throw. The error goes through the call's normal failure
            // path with code 0 instead of escaping, and the call is returned unstarted.
            call.failBeforeStart(e);
            return call;
        }
        call.start(request);
        return call;
    }

    private Request buildRequest(Map<String, String> all) {
        HttpUrl httpUrl = HttpUrl.get(url);
        Request.Builder rb = new Request.Builder();
        // For GET and JSON-body requests the parameters go in the query string; for example,
        // para("page", 2) appends page=2 after any query already in the URL.
        if (get || body != null) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        rb.url(httpUrl);
        // With useGetMethod, any JSON body and files are ignored.
        if (get) {
            rb.get();
        } else if (body != null) {
            rb.post(RequestBody.create(JSON, body));
        } else if (!files.isEmpty()) {
            // Multipart sends each parameter as a text part first, then each file as an
            // octet-stream part named by its key, with the file's own name as the filename.
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : all.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(STREAM, e.getValue()));
            }
            rb.post(mb.build());
        } else {
            // With no body and no files the parameters become a url-encoded form; an empty map
            // still sends a POST with an empty form.
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                fb.add(e.getKey(), e.getValue());
            }
            rb.post(fb.build());
        }
        return rb.build();
    }
}
