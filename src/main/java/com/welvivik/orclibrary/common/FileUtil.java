package com.welvivik.orclibrary.common;

import android.graphics.Bitmap;

import com.welvivik.foundation.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 名称：FileUtil
 * 描述：把拍照/相册得到的图片存成jpg文件，返回文件路径(交给识别界面)
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Saves the bitmap as a JPEG in the app's temporary directory (java.io.tmpdir is the cache
     * directory on Android); returns its path, or null if it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("orc_", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmap failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
