/*
 * Owns one android.hardware.Camera and draws its preview on this view's surface. The host may call
 * setCameraFrontBack before onResume, which opens the camera. The preview starts once both the
 * camera is open and the surface exists, whichever comes second, and mSurfaceReady records the
 * surface half. onPause releases the camera so that it can be opened again later. takePicture
 * forwards the JPEG bytes to the callback.
 */
package com.welvivik.orclibrary.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvivik.foundation.log.LogUtil;

import java.io.IOException;

/**
 * 名称：CameraPreview
 * 描述：相机预览，打开android.hardware.Camera并把预览画在这个SurfaceView上，拍照结果(jpeg)交给OnTakePicCallBack
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;
    /**
     * -1 means no choice was made, and onResume then opens the platform default with
     * Camera.open().
     */
    private int mCameraId = -1;
    private boolean mSurfaceReady;
    private OnTakePicCallBack mOnTakePicCallBack;

    public interface OnTakePicCallBack {
        void onPictureTaken(byte[] data);
    }

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * @param frontBack 0 前置摄像头，1 后置摄像头
     */
    public void setCameraFrontBack(int frontBack) {
        int facing = frontBack == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Falls back to camera 0 when no camera faces the requested way. For example, a device
        // with only a back camera that is asked for the front one gets id 0.
        mCameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCameraId = i;
                break;
            }
        }
    }

    public void setOnTakePicCallBack(OnTakePicCallBack callBack) {
        mOnTakePicCallBack = callBack;
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        // The JPEG arrives asynchronously. The platform stops the preview after a shot, and here
        // it runs again only after the next onResume or a surface change.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (mOnTakePicCallBack != null) {
                    mOnTakePicCallBack.onPictureTaken(data);
                }
            }
        });
    }

    public void onResume() {
        if (mCamera == null) {
            try {
                // The id is read only when mCamera is null, so calling setCameraFrontBack while a
                // camera is open has no effect until releaseRes and another onResume.
                mCamera = mCameraId < 0 ? Camera.open() : Camera.open(mCameraId);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "open camera failed: " + e);
                return;
            }
        }
        if (mSurfaceReady) {
            startPreview();
        }
    }

    public void onPause() {
        releaseRes();
    }

    public void releaseRes() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Clearing the field lets the next onResume open the camera again.
            mCamera = null;
        }
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            // Turns the preview 90 degrees for every camera, front or back.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "start preview failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) {
            // Stops and restarts the preview so it picks up the surface's new format and size.
            mCamera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a later onResume does not start a preview on a surface that is gone.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
