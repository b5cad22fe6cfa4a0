/*
 * Decodes the picture at the file path given in the "uri" extra, downsampled so that neither side
 * exceeds MAX_SIDE, and shows it. The OK button cuts the centred square, writes it as a JPEG into
 * the cache dir and returns that path as "bitmapPath" with RESULT_OK. Cancel closes without
 * setting a result. An unreadable picture shows a toast and closes at once.
 */
package com.pelrimex.sdk.finacesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrimex.sdk.finacesdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at the "uri" extra (a file path) to its centre square and returns the cropped
 * file's path as "bitmapPath".
 */
public class ClipPictureActivity extends Activity {

    /**
     * Upper bound for the longer side after downsampling by powers of two.
     */
    private static final int MAX_SIDE = 2048;

    private String path;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_activity_clip_picture);
        path = getIntent().getStringExtra("uri");
        bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.finance_clip_image)).setImageBitmap(bitmap);
        findViewById(R.id.finance_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        findViewById(R.id.finance_clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Decodes twice: the first pass reads only the size, and the second decodes with inSampleSize
     * doubled until the longer side fits. For 5000x3000, 5000/2 is still above 2048, so the sample
     * becomes 4 and the bitmap about 1250x750.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For an unreadable file the bounds stay negative, the loop never runs, and the second
        // decode yields null, which onCreate reports.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void clip() {
        // The square's side is the shorter dimension, centred on the longer one: 1250x750 gives
        // side 750 at x 250, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // The timestamp gives every crop its own file.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // After a failed write the activity stays open, so OK can be tried again.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("bitmapPath", file.getPath());
        setResult(RESULT_OK, data);
        finish();
    }
}
