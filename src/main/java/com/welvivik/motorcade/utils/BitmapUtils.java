package com.welvivik.motorcade.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads pictures at a size fit for upload.
 */
public class BitmapUtils {

    /** Longest side a loaded picture keeps, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image file, scaled down by a power of two until its longer side is at most
     * 1280 px; null when the file is not an image.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longest / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
