package com.welvivik.orclibrary.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 名称：ImageUtil
 * 描述：图片缩放
 */
public class ImageUtil {

    /**
     * Scales the bitmap down (never up) so that its short side fits pixelW and its long side
     * fits pixelH, keeping its proportions, and turns it by degree (0: not turned). A null bitmap
     * gives null.
     */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH, float degree) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        float shortSide = Math.min(w, h);
        float longSide = Math.max(w, h);
        float scale = Math.min(1f, Math.min(pixelW / shortSide, pixelH / longSide));
        if (scale == 1f && degree == 0f) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        return Bitmap.createBitmap(image, 0, 0, w, h, matrix, true);
    }
}
