/*
 * Sends a multipart/form-data POST: the text fields come first, then one part per file, whose
 * content is read in full from its URL. post() parses the target URL on the caller's thread and
 * then does the network work on a new thread. The callback runs on that thread, with the body text
 * on a 200 answer or the exception message on any IOException.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart upload of the portal's pictures: each file URL is read and sent as a file part under
 * its name, next to the text fields. Runs on a thread of its own; the callback is called there.
 */
public class URLHttpPost {

    /**
     * Called on the upload thread, not on the main thread.
     */
    public interface ResponseCallback {
        /** The answer's body text. */
        void onSuccess(Object json);

        void onFailure(Object json);
    }

    public static void post(final String url, final Map<String, String> params, final Map<String, URL> files,
                            final ResponseCallback callback) throws IOException {
        // The URL is parsed before the thread starts, so a malformed URL is thrown straight to the
        // caller and no callback runs.
        final URL target = new URL(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(send(target, params, files));
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                }
            }
        }, "URLHttpPost").start();
    }

    private static String send(URL url, Map<String, String> params, Map<String, URL> files) throws IOException {
        // A random UUID makes it unlikely that the boundary appears inside any part's content.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each text part is the boundary line, a Content-Disposition header naming the
                // field, a blank line, then the value, all in UTF-8.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, URL> e : files.entrySet()) {
                // The file name is the key plus ".jpg", and the type is always image/jpeg,
                // whatever the content is.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // The whole file is held in memory before it is written, and read() closes the
                // source stream.
                out.write(read(e.getValue().openStream()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The boundary followed by "--" ends the body.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Any status other than 200, including other 2xx codes, becomes an IOException such as
            // "HTTP 500" and reaches onFailure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return new String(read(conn.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads until end of stream and closes the stream in finally, on success or on failure.
     */
    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bo.write(buf, 0, n);
            }
            return bo.toByteArray();
        } finally {
            in.close();
        }
    }
}
