/*
 * Shows the image to be recognised, with a loading animation, while the image is sent for
 * recognition. initORC reads the type and image path from the intent, builds an OrcManager with
 * the request listener and loads the file as a bitmap. uploadImage then calls startRecognition on
 * a worker thread. The listener posts its work to the Handler created in onCreate, so the UI runs
 * on the main thread. A response with code 0 is passed to analysisContent, and a non-null bean
 * goes back to the caller with the type and file path; any other outcome shows a message and hides
 * the animation. onDestroy drops any posts still pending.
 */
package com.welvivik.orclibrary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.orclibrary.R;
import com.welvivik.orclibrary.bean.OrcResultBean;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.common.YTServerAPI;
import com.welvivik.orclibrary.logic.OrcManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class OrcLoadingActivity extends Activity {

    private static final String TAG = "OrcLoadingActivity";
    private ImageView imgPrcpic;
    private ImageView imgOrcLoading;
    private ImageView imgClose;
    private TextView tvOrcing;
    private OrcManager orcManager;
    private Handler mHandler;
    private ORCType type;
    private String iamgePath;
    private Gson gson = new Gson();
    private Bitmap mFaceBitmap;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orc_loading);
        imgPrcpic = (ImageView) findViewById(R.id.img_orcpic);
        imgPrcpic.setAdjustViewBounds(true);
        imgOrcLoading = (ImageView) findViewById(R.id.img_orc_loading);
        imgClose = (ImageView) findViewById(R.id.img_orc_close);
        tvOrcing = (TextView) findViewById(R.id.tv_orcing);

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Handles only the pressed look and returns false, so the click listener above still
        // receives the tap and closes the screen.
        imgClose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imgClose.setScaleX(0.85f);
                        imgClose.setScaleY(0.85f);
                        imgClose.setColorFilter(Color.parseColor("#60000000"));
                        break;
                    case MotionEvent.ACTION_UP:
                        imgClose.setScaleX(1);
                        imgClose.setScaleY(1);
                        imgClose.setColorFilter(Color.parseColor("#00ffffff"));
                        break;
                }
                return false;
            }
        });
        mHandler = new Handler();
        initORC();
        // Must follow initORC, which sets the orcManager and bitmap that the upload thread reads.
        uploadImage();
    }

    private void initORC() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.hasExtra(CardVideoActivity.KEY_TYPE)) {
            type = (ORCType) intent.getSerializableExtra(CardVideoActivity.KEY_TYPE);
            LogUtil.d(TAG, "orcType:" + type.name());
            orcManager = new OrcManager(type, onRequestListener);
            iamgePath = (String) intent.getSerializableExtra(CardVideoActivity.KEY_IMAGE_PATH);
            File file = new File(iamgePath);
            Uri uri = Uri.fromFile(file);
            // If loading fails, mFaceBitmap stays null and is still passed to startRecognition.
            try {
                mFaceBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Glide.with(this).load(R.drawable.gif_orc_loading).into(imgOrcLoading);
            Glide.with(this).load(uri).into(imgPrcpic);
        }
    }

    private YTServerAPI.OnRequestListener onRequestListener = new YTServerAPI.OnRequestListener() {
        @Override
        public void onSuccess(int statusCode, final String responseBody) {
            LogUtil.d(TAG, responseBody);
            // A response that arrives after the screen has started closing is only logged.
            if (isFinishing()) {
                LogUtil.d(TAG, "isFinishing");
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parse errors and a missing code land in the catch block and show the
                        // generic failure message.
                        OrcResultBean resultBean = gson.fromJson(responseBody, OrcResultBean.class);
                        if (resultBean.code == 0) {
                            backSuccess(responseBody);
                        } else {
                            orcFail("请您按照提示信息进行拍照哦");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        orcFail();
                    }
                }
            });
        }

        @Override
        public void onFailure(int statusCode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    orcFail();
                }
            });
        }
    };

    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    orcManager.startRecognition(mFaceBitmap);
                } catch (final Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            orcFail();
                        }
                    });
                }
            }
        }).start();
    }

    private void backSuccess(String responseBody) {
        // Even with code 0, a null bean from analysisContent counts as a failure.
        final Serializable bean = orcManager.analysisContent(responseBody);
        if (bean == null) {
            orcFail();
        } else {
            Intent intent = new Intent();
            // The caller reads the keys "bean", "type" and "filePath"; CardVideoActivity passes
            // this intent on unchanged.
            intent.putExtra("bean", bean);
            intent.putExtra("type", type);
            intent.putExtra("filePath", iamgePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void orcFail() {
        // Used for network, parse and exception failures; a non-zero response code gets the photo
        // hint message instead.
        orcFail("系统开小差了，请您稍后重试");
    }

    private void orcFail(String writing) {
        tvOrcing.setText(writing);
        // The screen stays open after a failure, showing the message, until the user closes it.
        imgOrcLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null removes every pending callback, so no result handling runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
