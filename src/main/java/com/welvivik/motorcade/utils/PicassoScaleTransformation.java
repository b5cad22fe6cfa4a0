/*
 * Picasso transformation that shrinks large pictures in proportion so the longest side is at most
 * 1024 px; smaller ones pass through untouched.
 */
package com.welvivik.motorcade.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso转换：把过大的图片按比例缩小，最长边不超过MAX_SIDE，较小的图片原样返回
 */
public class PicassoScaleTransformation implements Transformation {
    private static final int MAX_SIDE = 1024;

    @Override
    public Bitmap transform(Bitmap source) {
        int longest = Math.max(source.getWidth(), source.getHeight());
        if (longest <= MAX_SIDE) {
            return source;
        }
        // For a 2048x1536 picture, scale is 0.5, giving 1024x768.
        float scale = (float) MAX_SIDE / longest;
        // The floor of 1 keeps a very thin picture from rounding to zero width or height.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // The source is recycled only when a new bitmap was created.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key includes the limit, so results made with a different MAX_SIDE are never mistaken
        // for these.
        return "scale" + MAX_SIDE;
    }
}
