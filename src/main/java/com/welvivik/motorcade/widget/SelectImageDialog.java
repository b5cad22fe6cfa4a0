/*
 * Offers camera or album in a dialog anchored to the bottom of the screen. It starts the chosen
 * app for a result, and turns the answer into a JPEG or copied file under getCacheDir(). Control
 * goes showDialog → click → start → the screen's onActivityResult → this onActivityResult → one
 * callback method. The host screen must forward its results, or no callback ever runs. Exactly one
 * of activity and fragment is set, depending on the constructor.
 */
package com.welvivik.motorcade.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvivik.motorcade.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom dialog to take a picture with the camera or pick one from the album. The screen passes its
 * onActivityResult on to {@link #onActivityResult}; the picture then arrives as a file in the app's
 * cache folder through {@link OnSelectCallback}.
 */
public class SelectImageDialog {

    public interface OnSelectCallback {
        void onTakePicture(File file);

        void onTakeAlbum(File file);

        void onCancel();
    }

    /**
     * These request codes tell this class's answers apart from the host screen's own requests in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA = 1234;
    public static final int REQUEST_CODE_ALBUM = 1235;

    private Activity activity;
    private Fragment fragment;
    private OnSelectCallback callback;
    private Dialog dialog;

    public SelectImageDialog(Activity activity, OnSelectCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The fragment starts the camera or album, so its own onActivityResult gets the answer.
     */
    public SelectImageDialog(Fragment fragment, OnSelectCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    private Context getContext() {
        // For a fragment this is its current activity, which is null while it is detached; in that
        // case showDialog and onActivityResult return early.
        return fragment != null ? fragment.getActivity() : activity;
    }

    public void showDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The dialog is built once and shown again on later calls. The click handlers read the
        // dialog field, which is assigned before any click can happen.
        if (dialog == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.framework_select_image_dialog, null);
            root.findViewById(R.id.tv_select_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
                }
            });
            root.findViewById(R.id.tv_select_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    start(intent, REQUEST_CODE_ALBUM);
                }
            });
            root.findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            // The dialog is placed at the bottom and spans the full width, as a bottom sheet.
            dialog = new Dialog(context, R.style.framework_CustomDialog);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private void start(Intent intent, int requestCode) {
        // When built with a fragment, the fragment starts the activity, so the result goes to that
        // fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Turns a camera or album answer into a file for the callback; a cancelled one calls onCancel.
     * Other request codes are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than the two here belong to the host screen and are ignored.
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_ALBUM) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Backing out of the camera or album gives a result other than RESULT_OK, or null data;
        // both are reported as onCancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        Context context = getContext();
        // With no screen, for example a detached fragment, neither onCancel nor a success method
        // is called.
        if (context == null) {
            return;
        }
        // The millisecond timestamp keeps each pick in its own file, so an earlier file handed to
        // the callback is not overwritten.
        File file = new File(context.getCacheDir(), "select_image_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The capture intent carries no output location, so the camera app returns the
                // picture as a Bitmap under the "data" extra.
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    callback.onCancel();
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    // Quality 90 on a scale of 0 to 100; out is closed even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                callback.onTakePicture(file);
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    callback.onCancel();
                    return;
                }
                // openInputStream may return null, and copy turns that into an IOException.
                copy(context.getContentResolver().openInputStream(uri), file);
                callback.onTakeAlbum(file);
            }
        } catch (IOException e) {
            callback.onCancel();
        }
    }

    /**
     * Streams the whole input into the file in 8 KB chunks and closes both streams, even when a
     * read or write fails.
     */
    private static void copy(InputStream in, File file) throws IOException {
        if (in == null) {
            throw new IOException("no content");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Closes the dialog and lets go of the screen and the callback. */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // After release, showDialog returns early, and onActivityResult returns without calling
        // back because the callback is null.
        dialog = null;
        activity = null;
        fragment = null;
        callback = null;
    }
}
