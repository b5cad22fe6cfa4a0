/*
 * Screen for picking an image and showing it with Picasso. onCreate builds a SelectImageDialog
 * whose callback loads the returned file into img_photo, whether it came from the album or the
 * camera. choosePhoto opens that dialog, and activity results are handed to it. onDestroy releases
 * it. Every method here uses selectImageDialog, so each depends on onCreate having run first.
 */
package com.welvivik.motorcade.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.squareup.picasso.Picasso;

import java.io.File;

public class TestActivity extends BaseActivity {

    private SelectImageDialog selectImageDialog;

    private ImageView imgphoto;

    public void choosePhoto(View view) {
        selectImageDialog.showDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, so the dialog receives all request codes, not only
        // those for its own picks.
        selectImageDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        imgphoto = (ImageView) findViewById(R.id.img_photo);
        selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.OnSelectCallback() {
            @Override
            public void onTakeAlbum(File file) {
                Picasso.with(TestActivity.this).load(file).into(imgphoto);
            }

            @Override
            public void onTakePicture(File file) {
                Picasso.with(TestActivity.this).load(file).into(imgphoto);
            }

            // Cancelling leaves whatever image is already shown.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is released after super.onDestroy(); it was created in onCreate, so it is
        // non-null here.
        selectImageDialog.release();
    }
}
