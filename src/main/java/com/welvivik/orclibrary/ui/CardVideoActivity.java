/*
 * Runs the capture screen for the document type passed in under KEY_TYPE. The shutter button
 * disables itself and asks CameraPreview for a picture. The returned bytes are decoded at half
 * size, scaled through ImageUtil.ratio and saved by FileUtil, and the saved path goes to
 * OrcLoadingActivity. The album icon takes a different path: the image it returns is resolved to a
 * file path and re-encoded only when larger than 500 KB. A successful result from
 * OrcLoadingActivity is passed on unchanged to this activity's caller and the screen closes;
 * onResume re-enables the button and onDestroy releases the preview and the last decoded bitmap.
 */
package com.welvivik.orclibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.orclibrary.R;
import com.welvivik.orclibrary.common.FileUtil;
import com.welvivik.orclibrary.common.ImageUtil;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.logic.OrcManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 名称：CardVideoActivity
 * 描述：YTCamera的公共类
 */
public class CardVideoActivity extends Activity {
    private static final String TAG = "CardVideoActivity";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";
    private static final int REQUEST_CODE = 1001;
    public static final int REQUEST_CODE_ALBUM = 1002;
    /**
     * 512000 bytes; album images above this size are decoded and saved again before upload.
     */
    private static final int FILE_SIZE = 1024 * 500;
    private CameraPreview mCameraPreview;
    private Bitmap mFaceBitmap;
    private TextView mWarningText;
    private ImageView mOpenPicture;//打开相册
    private ImageView mHelpExplain;//帮助说明
    private CameraButton mPicButton;//拍照按钮动画
    private ORCType type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardvideo);
        mCameraPreview = (CameraPreview) findViewById(R.id.camPreview);
        mPicButton = (CameraButton) findViewById(R.id.startPic);
        mWarningText = (TextView) findViewById(R.id.warningText);
        mHelpExplain = (ImageView) findViewById(R.id.ic_helpexplain);
        mOpenPicture = (ImageView) findViewById(R.id.ic_open_picture);
        mCameraPreview.setCameraFrontBack(1);
        initORC();
        initUI();
        mCameraPreview.setOnTakePicCallBack(new CameraPreview.OnTakePicCallBack() {
            @Override
            public void onPictureTaken(byte[] data) {
                // The bitmap is kept in a field so onDestroy can recycle it.
                mFaceBitmap = byteToBitmap(data);
                Intent intent = new Intent(CardVideoActivity.this, OrcLoadingActivity.class);
                // The same type and the saved file path are what OrcLoadingActivity reads back in
                // its initORC.
                intent.putExtra(KEY_TYPE, type);
                intent.putExtra(KEY_IMAGE_PATH, FileUtil.saveBitmap(mFaceBitmap));
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mPicButton.setOnClickListener(new CameraButton.OnClickListener() {
            @Override
            public void onClick() {
                // Blocks further shots while one is in progress; onResume turns the button back on
                // after returning from the loading screen.
                mPicButton.setEnabled(false);
                mCameraPreview.takePicture();
            }
        });

        //打开相册
        mOpenPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CardVideoActivity.this, "打开手机相册", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        });

        //帮助说明
        mHelpExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CardVideoActivity.this, HelpActivity.class);
                intent.putExtra(CardVideoActivity.KEY_TYPE, type);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化ORC操作的参数
     */
    private void initORC() {
        Intent intent = getIntent();
        // If the extra is missing, type stays null, and that null is what initUI and the later
        // intents receive.
        if (intent != null && intent.getExtras() != null && intent.hasExtra(CardVideoActivity.KEY_TYPE)) {
            type = (ORCType) intent.getSerializableExtra(CardVideoActivity.KEY_TYPE);
        }
    }

    /**
     * 初始化UI界面布局
     */
    private void initUI() {
        mWarningText.setText(OrcManager.getWarningText(type));
    }

    /**
     * inSampleSize 2 halves each side when decoding, so a 3000x4000 photo decodes to 1500x2000
     * before ImageUtil.ratio is applied with 720 and 1080.
     */
    public static Bitmap byteToBitmap(byte[] imgByte) {
        LogUtil.d(TAG, "图片大小::" + imgByte.length / 1024);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        InputStream input = new ByteArrayInputStream(imgByte);
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                input, null, options));
        // The soft reference is read right after decoding, so the bitmap is still strongly
        // reachable when passed on.
        Bitmap bm = ImageUtil.ratio((Bitmap) softRef.get(), 720f, 1080f,0f);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Same half-size decode and ratio call as byteToBitmap, but reading from a file path.
     */
    public static Bitmap pathToBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        SoftReference softRef = new SoftReference(BitmapFactory.decodeFile(imgPath, options));
        return ImageUtil.ratio((Bitmap) softRef.get(), 720f, 1080f,0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recognition result intent from OrcLoadingActivity becomes this activity's own
        // result.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();
                String imgPath = null;
                // A URI with an authority is queried for its DATA column to get a file path;
                // without one, its path is used directly as a file path.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty cursor gives -1, which goes to the same "not found" exit as a
                    // missing column.
                    int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
                    if (columnIndex < 0) {
                        cursor.close();
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        imgPath = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed whether or not reading the string succeeds.
                        cursor.close();
                    }
                } else {
                    imgPath = originalUri.getPath();
                }
                File file = new File(imgPath);
                // Only existing files over 500 KB are re-encoded, so an 800 KB image gets a new
                // saved path, while a 300 KB one is sent as it is.
                if (file.exists() && file.length() > FILE_SIZE) {//图片压缩
                    mFaceBitmap = pathToBitmap(imgPath);
                    imgPath = FileUtil.saveBitmap(mFaceBitmap);
                }
                Intent intent = new Intent(CardVideoActivity.this, OrcLoadingActivity.class);
                intent.putExtra(KEY_TYPE, type);
                intent.putExtra(KEY_IMAGE_PATH, imgPath);
                startActivityForResult(intent, REQUEST_CODE);

            } else {
                Toast.makeText(CardVideoActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the preview and re-enabling the shutter here covers both the first start and
        // the return from the loading or help screens.
        mCameraPreview.onResume();
        mPicButton.setEnabled(true);
    }

    @Override
    public void onPause() {
        // The preview is paused before the framework's onPause runs.
        mCameraPreview.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mCameraPreview.releaseRes();
        // The last decoded bitmap is recycled once the screen is gone, unless it has already been
        // recycled.
        if (mFaceBitmap != null && !mFaceBitmap.isRecycled()) {
            mFaceBitmap.recycle();
        }
        super.onDestroy();
    }
}
