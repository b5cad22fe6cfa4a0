/*
 * Reads a whole bundled asset into a String in one call and always closes the stream.
 */
package com.welvivik.motorcade.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files shipped in assets.
 */
public class AssetsUtil {

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAllFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The loop reads 4096-byte chunks until read returns -1, so files of any size are read
            // in full.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once after every byte is collected, so a multi-byte character split
            // across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing file, gives null.
            return null;
        } finally {
            // The stream is closed only if open succeeded, and a failed close is ignored so it
            // cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
