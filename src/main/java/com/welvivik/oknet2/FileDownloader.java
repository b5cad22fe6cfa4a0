/*
 * Downloads a URL into a file with the shared OkHttp client, streaming the body in chunks. It
 * reports progress, completion or failure to a listener on OkHttp's background thread. The
 * returned Call can be used to cancel.
 */
package com.welvivik.oknet2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <pre>
 * 下载文件到本地. 回调在下载线程上 (不是主线程).
 * </pre>
 */
public class FileDownloader {

    /**
     * Each download ends in onSuccess or onFailure, and onProgress may come any number of times
     * before onSuccess.
     */
    public abstract static class DownloadFileProgressListener2 {
        /** 下载完成, file 为写好的文件 */
        protected abstract void onSuccess(Call call, File file);

        /** 进度; contentLength 未知时为 -1 */
        public abstract void onProgress(long bytesRead, long contentLength, boolean done);

        public abstract void onFailure(Call call, IOException e);
    }

    public static Call downloadFile(String url, final File file, final DownloadFileProgressListener2 listener) {
        Call call = OkNetCall.client().newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404", so it takes the
                    // same failure path as network errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    long length = body.contentLength();
                    long read = 0;
                    // At most 8192 bytes are copied per read, with the running total reported
                    // after each write with done false, then once more with done true after both
                    // streams close.
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            read += n;
                            listener.onProgress(read, length, false);
                        }
                    }
                    listener.onProgress(read, length, true);
                } catch (IOException e) {
                    listener.onFailure(call, e);
                    return;
                } finally {
                    // The response is closed in finally before onSuccess runs, and the catch
                    // returns early so onSuccess is skipped after any failure.
                    response.close();
                }
                listener.onSuccess(call, file);
            }
        });
        return call;
    }
}
