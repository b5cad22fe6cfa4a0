/*
 * Lets the user view and replace the photo saved under the drivingLicensePhoto field. The existing
 * image URL is loaded into a preview, and a new file from camera or album replaces the preview.
 * Saving uploads that file, then stores the returned path through AuthLogic; once the save
 * succeeds, the new URL goes to sendEvent and the activity closes. mImageFile holds the pending
 * selection between the picker callback and save, and mUrl holds the last known remote path. When
 * editing is not allowed, the save button and camera icon are hidden and no click listeners are
 * attached.
 */
package com.welvivik.motorcade.modules.authentication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EditCarCardFragment extends EditBaseFragment {
    private static final String TAG = "EditLicenseFragment";

    private View rootView;
    private FrameLayout flLicense;
    private ImageView ivCamera;
    private ImageView ivPhoto;
    private Button btSave;
    private File mImageFile;
    private ProgressDialogIndicator dialog;

    private SelectImageDialog selectImageDialog;
    private String mUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(this.getActivity());
        // The image dialog reports picks through mOnSelectCallback and depends on the
        // onActivityResult forwarding below to receive camera and album results.
        selectImageDialog = new SelectImageDialog(this, mOnSelectCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired once, but the preview below reloads from getUrl() every
        // time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_carcard_layout, null);
            flLicense = (FrameLayout) rootView.findViewById(R.id.fl_lisence);
            ivCamera = (ImageView) rootView.findViewById(R.id.iv_camera);
            ivPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
            btSave = (Button) rootView.findViewById(R.id.bt_save);
            boolean canEdit = getCanEdit();
            if (!canEdit) {
                btSave.setVisibility(View.GONE);
                ivCamera.setVisibility(View.GONE);
            } else {
                btSave.setOnClickListener(OnSaveClick);
                flLicense.setOnClickListener(OnCameraClick);
            }

        }

        mUrl = getUrl();
        if (!TextUtils.isEmpty(mUrl)) {
            // Loads the remote photo at 800x600 with center crop, not served from Picasso's memory
            // cache. The placeholder also serves as the error image.
            Picasso.with(getActivity())
                    .load(mUrl)
                    .resize(800, 600)
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.ic_carcard)
                    .error(R.drawable.ic_carcard)
                    .into(ivPhoto);
        }
        return rootView;
    }

    View.OnClickListener OnCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectImageDialog != null) {
                selectImageDialog.showDialog();
            }
        }
    };

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object o, CommonMessage responseMessage, String requestTag) {
            // Success is decided by the response code, not by onSuccess being called. A
            // non-success code shows the server message, and a null message does nothing.
            if (responseMessage != null) {
                if (responseMessage.code == CommonMessage.CODE_SUCCESS) {
                    success();
                } else {
                    alert(responseMessage.message);
                }
            }
        }
    };

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectImageDialog != null) {
            selectImageDialog.release();
        }
        if (dialog != null) {
            dialog.release();
        }
    }

    private void save() {
        // Without a newly picked file there is nothing to upload, so save just closes the screen
        // and sends no event.
        if (mImageFile != null) {
            uploadFile(mImageFile);
        } else {
            this.getActivity().finish();
        }
    }

    /**
     * 上传图片
     *
     * @param imageFile
     */
    private void uploadFile(final File imageFile) {
        if (imageFile != null) {
            // Size is logged in whole kilobytes by integer division, e.g. 2,500,000 bytes logs
            // 2441k.
            LogUtil.d(TAG, String.format("准备上传 file=%s, size=%sk", imageFile, imageFile.length() / 1024));
            new AsyncTask<Void, Void, Void>() {
                private String url;

                @Override
                protected Void doInBackground(Void... params) {
                    // The callback stores the returned full path in url. onPostExecute continues
                    // only if url is already set when doInBackground returns; an empty or missing
                    // path ends the flow with no message.
                    SubscribeWebRequest.upLoadFile(EditCarCardFragment.this.getContext(), imageFile, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean uploadFileBean, CommonMessage responseMessage, String requestTag) {
                            String realName = uploadFileBean.getFullPath();
                            url = realName;
                        }

                        @Override
                        public boolean onFailure(int httpErrorCode, Exception exception, CommonMessage responseMessage, String responseString) {
                            return super.onFailure(httpErrorCode, exception, responseMessage, responseString);
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (!TextUtils.isEmpty(url)) {
                        EditCarCardFragment.this.onUploadFileSuccess(imageFile, url);
                    }
                }
            }.execute();
        }
    }

    /**
     * Records the uploaded path first so success() can forward it, then saves it under the
     * drivingLicensePhoto field using the tag from getMyTag.
     */
    private void onUploadFileSuccess(File originImageFile, String urlUploaded) {
        this.mUrl = urlUploaded;
        //保存
        String tag = getMyTag();

        AuthLogic.saveAuth(this.getActivity(), "drivingLicensePhoto", urlUploaded, dialog, commonCallback, tag);
    }


    /**
     * Shows the local file in the preview with the same size, crop and placeholder settings as the
     * remote load.
     */
    private void setImage(File imageFile) {
        Picasso.with(getActivity())
                .load(imageFile)
                .resize(800, 600)
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_carcard)
                .error(R.drawable.ic_carcard)
                .into(ivPhoto);

    }


    /**
     * Camera and album picks are handled alike; cancel keeps the previous selection.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {
        @Override
        public void onTakeAlbum(File imageFile) {
            mImageFile = imageFile;
            setImage(imageFile);
        }

        @Override
        public void onTakePicture(File imageFile) {
            mImageFile = imageFile;
            setImage(imageFile);
        }

        @Override
        public void onCancel() {

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so SelectImageDialog can receive the camera or album result it started.
        super.onActivityResult(requestCode, resultCode, data);
        if (selectImageDialog != null) {
            selectImageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the uploaded URL before finishing, and finishes only when still attached to an
     * activity.
     */
    private void success() {
        sendEvent(mUrl);
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
        //发送成功并且销毁
    }


}
