/*
 * Asks an update server whether a higher versionCode exists, and downloads that version's
 * installer so that an interrupted download can resume. Each job runs on a fresh thread, and its
 * result reaches the main thread through post(). A check parses the JSON answer into an AppInfo
 * and reports an error, a new version or no new version. A download stores the file under a fixed
 * name per package and version, and resumes it from the length already on disk with a Range
 * header. The volatile recycled flag is shared by the caller and the workers: once recycle() sets
 * it, downloads stop reading and no further callbacks are delivered.
 */
package com.example.updatelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 版本更新核心类: 向更新服务器查询新版本 (服务器的 versionCode 更高时有新版本),
 * 断点续传下载安装包 (已下载的部分以 Range 续传, 服务器不支持时重新下载).
 * 回调都在主线程.
 */
public class FileBreakpointLoadManager {

    /**
     * A check calls exactly one of these methods on the main thread, or none at all if recycle()
     * runs first.
     */
    public interface OnCheckAppVersionLinstener {
        /** 有新版本 */
        void prepareUpdate(AppInfo appInfo);

        void noNewVersions();

        void error();
    }

    public interface OnDownloadListener {
        void onProgress(long loaded, long total);

        void onFinish(File file);

        void onError();
    }

    /**
     * Keeps the application context, so that worker threads hold no Activity alive.
     */
    private final Context context;
    private final String checkUrl;
    private final String packageName;
    private final int versionCode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because recycle() writes it on the caller's thread while download loops and post()
     * read it on other threads.
     */
    private volatile boolean recycled;

    public FileBreakpointLoadManager(Context context, String checkUrl, String packageName, int versionCode) {
        this.context = context.getApplicationContext();
        this.checkUrl = checkUrl;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    /** 查询新版本 */
    public void checkAppVersion(final OnCheckAppVersionLinstener listener) {
        new Thread() {
            @Override
            public void run() {
                AppInfo info = null;
                boolean failed = false;
                try {
                    // The query carries the URL-encoded package name and the locally installed
                    // versionCode.
                    String url = checkUrl + "?packageName=" + URLEncoder.encode(packageName, "UTF-8") + "&versionCode=" + versionCode;
                    JSONObject o = new JSONObject(new String(read(url), "UTF-8"));
                    // optInt gives 0 when "code" is absent, so a missing code counts as an error
                    // just like any value other than 200.
                    if (o.optInt("code") != 200) {
                        failed = true;
                    } else {
                        JSONObject data = o.optJSONObject("data");
                        // Only a strictly higher code counts as new: with a local 5, a server 5 or
                        // a missing "data" means no new version, while a server 6 builds an
                        // AppInfo.
                        if (data != null && data.optInt("versionCode") > versionCode) {
                            info = new AppInfo();
                            // Falls back to this manager's own package name when the server omits
                            // it.
                            info.packageName = data.optString("packageName", packageName);
                            info.versionCode = data.optInt("versionCode");
                            info.versionName = data.optString("versionName");
                            info.updateInfo = data.optString("updateInfo");
                            info.downloadUrl = data.optString("downloadUrl");
                            info.fileSize = data.optLong("fileSize");
                        }
                    }
                } catch (Exception e) {
                    // Network, encoding and JSON failures all end here and are reported through
                    // error().
                    failed = true;
                }
                final AppInfo result = info;
                final boolean error = failed;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (error) {
                            listener.error();
                        } else if (result != null) {
                            listener.prepareUpdate(result);
                        } else {
                            listener.noNewVersions();
                        }
                    }
                });
            }
        }.start();
    }

    /** 安装包在本机的位置 */
    public File getApkFile(AppInfo appInfo) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Package "a.b" at version 7 gives "a.b-7.apk"; because the name stays the same across
        // runs, a later call finds the partial file and resumes it.
        return new File(dir, appInfo.packageName + "-" + appInfo.versionCode + ".apk");
    }

    /** 下载安装包, 已下载一部分时从断点继续 */
    public void download(final AppInfo appInfo, final OnDownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                final File file = getApkFile(appInfo);
                HttpURLConnection conn = null;
                try {
                    // done is the number of bytes already on disk, and it sets the Range start.
                    long done = file.exists() ? file.length() : 0;
                    // When the size is known and already reached, onFinish is posted without any
                    // network request; with fileSize 0 the server is always contacted.
                    if (appInfo.fileSize > 0 && done == appInfo.fileSize) {
                        finish(listener, file);
                        return;
                    }
                    conn = (HttpURLConnection) new URL(appInfo.downloadUrl).openConnection();
                    if (done > 0) {
                        // With 1000 bytes on disk the header reads "bytes=1000-".
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    // 206 means the server honoured the Range, so the new bytes are appended. 200
                    // means the whole file is coming, so the file is truncated and done is reset
                    // to count from zero.
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append && code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("http " + code);
                    }
                    if (!append) {
                        done = 0;
                    }
                    // Without a known size the total is the bytes already kept plus the body
                    // length the response announces.
                    final long total = appInfo.fileSize > 0 ? appInfo.fileSize : done + conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // recycled is checked before each read, so recycle() stops the loop within
                        // one chunk of up to 8192 bytes.
                        while (!recycled && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // Each chunk posts its own copy of the count, so every progress
                            // callback reports the value at its own moment.
                            final long loaded = done;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(loaded, total);
                                }
                            });
                        }
                    } finally {
                        // Closing in finally leaves the bytes already written on disk, so a failed
                        // or stopped download resumes from there next time.
                        out.close();
                        in.close();
                    }
                    // A recycled download ends silently, keeping the partial file and skipping
                    // onFinish.
                    if (!recycled) {
                        finish(listener, file);
                    }
                } catch (IOException e) {
                    // Both network failures and a status other than 200 or 206 arrive here as
                    // IOException.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /** 停止下载和回调 */
    public void recycle() {
        // Setting the flag first makes post() refuse new callbacks; removing queued messages then
        // drops those already waiting.
        recycled = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void finish(final OnDownloadListener listener, final File file) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(file);
            }
        });
    }

    /**
     * Every callback passes through here, so none reaches a listener after recycle().
     */
    private void post(Runnable r) {
        if (!recycled) {
            handler.post(r);
        }
    }

    /**
     * Buffers the whole body in memory; an HTTP error status surfaces from getInputStream as an
     * IOException.
     */
    private static byte[] read(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bo.write(buf, 0, n);
            }
            in.close();
            return bo.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
