/*
 * Lets the user view a member photo and, when editing is allowed, replace it. The existing photo
 * is loaded from getUrl() as an 800x800 centre-crop. A pick from SelectImageDialog is stored in
 * mImageFile and previewed. Save uploads the picked file on an AsyncTask and stores the returned
 * full path through AuthLogic.saveAuth under "memberPhoto". commonCallback then sends that path as
 * an event and finishes the activity, and Save with no picked file only closes the screen.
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

public class EditUserImgFragment extends EditBaseFragment {

    private View rootView;
    private FrameLayout flLicense;
    private ImageView ivCamera;
    private ImageView ivPhoto;
    private Button btSave;
    private ProgressDialogIndicator dialog;

    private static final String TAG = "EditUserImgFragment";

    private SelectImageDialog selectImageDialog;
    private String mUrl;
    private File mImageFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so listeners and saveAuth have them before any view exists;
        // onDestroy releases both.
        dialog = new ProgressDialogIndicator(getActivity());
        selectImageDialog = new SelectImageDialog(this, mOnSelectCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and reused. Widgets and listeners are bound only on that
        // first pass, using the fl_user_img frame as the tap target.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_user_img_layout, null);
            flLicense = (FrameLayout) rootView.findViewById(R.id.fl_user_img);
            ivCamera = (ImageView) rootView.findViewById(R.id.iv_camera);
            ivPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
            btSave = (Button) rootView.findViewById(R.id.bt_save);
            boolean canEdit = getCanEdit();
            // When getCanEdit() is false, save and camera are hidden and nothing is clickable,
            // leaving a view-only screen.
            if (!canEdit) {
                btSave.setVisibility(View.GONE);
                ivCamera.setVisibility(View.GONE);
            } else {
                flLicense.setOnClickListener(OnCameraClick);
                btSave.setOnClickListener(OnSaveClick);
            }
        }
        // mUrl is reset from getUrl() on every view creation. NO_CACHE keeps Picasso from reusing
        // a bitmap held in memory for the same URL, and ic_auth_user shows while loading or on
        // error.
        mUrl = getUrl();
        if (!TextUtils.isEmpty(mUrl)) {
            Picasso.with(getActivity()).load(mUrl).resize(800, 800).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).
                    placeholder(R.drawable.ic_auth_user).error(R.drawable.ic_auth_user).into(ivPhoto);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectImageDialog != null)
            selectImageDialog.release();
        if (dialog != null) {
            dialog.release();
        }
    }

    View.OnClickListener OnCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectImageDialog != null)
                selectImageDialog.showDialog();
        }
    };


    /**
     * Handles the saveAuth reply only while attached. A success code calls success(), and any
     * other code shows the server's message. A null message or a failed request gives no feedback
     * from this callback.
     */
    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() != null) {
                if (commonMessage != null) {
                    if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                        success();
                    } else {
                        alert(commonMessage.message);
                    }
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

    private void save() {
        // No picked image means nothing changed, so the activity finishes at once; getActivity()
        // is not null-checked on this click path.
        if (mImageFile != null) {
            uploadFile(mImageFile);
        } else {
            getActivity().finish();
        }
    }

    private void uploadFile(final File imageFile) {
        if (imageFile != null) {
            LogUtil.d(TAG, String.format("准备上传 file=%s, size=%sk", imageFile, imageFile.length() / 1024));
            // doInBackground only starts the upload; the callback writes the path into url.
            // onPostExecute acts only if url is already non-empty when the background step
            // returns, so an upload failure or empty path silently stops here.
            new AsyncTask<Void, Void, Void>() {

                private String url;

                @Override
                protected Void doInBackground(Void... params) {
                    SubscribeWebRequest.upLoadFile(getContext(), imageFile, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean uploadFileBean, CommonMessage commonMessage, String allResponseString) {
                            String fullPath = uploadFileBean.getFullPath();
                            url = fullPath;
                        }

                        @Override
                        public boolean onFailure(int statusCode, Exception exc, CommonMessage responseMessage, String allErrorString) {
                            return super.onFailure(statusCode, exc, responseMessage, allErrorString);

                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (!TextUtils.isEmpty(url)) {
                        onUploadFileSuccess(imageFile, url);
                    }
                }
            }.execute();
        }
    }

    private void onUploadFileSuccess(File originImageFile, String urlUploaded) {
        // Stores the uploaded path first, so success() sends it; the original file argument is
        // unused.
        mUrl = urlUploaded;
        String tag = getMyTag();
        AuthLogic.saveAuth(getActivity(), "memberPhoto", urlUploaded, dialog, commonCallback, tag);
    }

    private void setImage(File file) {
        // Local previews use ic_license as placeholder and error image, while the remote load in
        // onCreateView uses ic_auth_user.
        Picasso.with(getActivity()).load(file).resize(800, 800).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).
                placeholder(R.drawable.ic_license).error(R.drawable.ic_license).into(ivPhoto);
    }

    /**
     * Either source sets mImageFile for the next Save and shows an 800x800 preview; onCancel
     * leaves the previous pick untouched.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {
        @Override
        public void onTakeAlbum(File imgFile) {
            mImageFile = imgFile;
            setImage(imgFile);
        }

        @Override
        public void onTakePicture(File imgFile) {
            mImageFile = imgFile;
            setImage(imgFile);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * SelectImageDialog needs these results to deliver the chosen image back through
     * mOnSelectCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (selectImageDialog != null) {
            selectImageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void success() {
        // Sends mUrl, now the uploaded path, before closing the hosting activity.
        sendEvent(mUrl);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
