/*
 * Lets the user pick or shoot front and back ID card photos, uploads each new image, and saves the
 * resulting URLs as the "idFrontPhoto" and "idBackPhoto" auth fields. The isFront field records
 * which frame was tapped, so SelectImageDialog results land in the right file slot and preview. On
 * save, each new file goes through uploadFile, an AsyncTask that keeps the returned path and then
 * calls onUploadFileSuccess, which saves it with frontCallback or backCallback. Those callbacks
 * set isSuccessFront and isSuccessBack. success() runs once both are true, posting "front;back"
 * through sendEvent and finishing the activity.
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

public class EditIDCardImgFragment extends EditBaseFragment {
    private static final String TAG = "EditIDCardImgFragment";
    private View rootView;
    private Button btSave;
    private ProgressDialogIndicator dialog;
    private FrameLayout flLicenseFront;
    private ImageView ivCameraFront;
    private ImageView ivPhotoFront;
    private FrameLayout flLicenseBack;
    private ImageView ivCameraBack;
    private ImageView ivPhotoBack;
    /**
     * Images picked on this screen; a non-null file means that side is uploaded on save.
     */
    private File mImageFileFront;
    private File mImageFileBack;
    /**
     * URLs known for each side, taken from the initial "front;back" value or from an upload.
     */
    private String mUrlFront;
    private String mUrlBack;
    private SelectImageDialog selectImageDialog;
    /**
     * Side targeted by the current picker run: set by the frame click, then read by the select
     * callbacks and by setImage.
     */
    boolean isFront;
    /**
     * Per-save completion flags. A side counts as done when its upload has been saved, or when it
     * already has a URL and no new file.
     */
    boolean isSuccessFront,isSuccessBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
        selectImageDialog = new SelectImageDialog(EditIDCardImgFragment.this, mOnSelectCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_idcard_img_layout, null);
            flLicenseFront = (FrameLayout) rootView.findViewById(R.id.fl_front);
            ivCameraFront = (ImageView) rootView.findViewById(R.id.iv_camera_front);
            ivPhotoFront = (ImageView) rootView.findViewById(R.id.iv_photo_front);
            flLicenseBack = (FrameLayout) rootView.findViewById(R.id.fl_back);
            ivCameraBack = (ImageView) rootView.findViewById(R.id.iv_camera_back);
            ivPhotoBack = (ImageView) rootView.findViewById(R.id.iv_photo_back);
            btSave = (Button) rootView.findViewById(R.id.bt_save);
            // In read-only mode the save button and camera icons are hidden and no click listeners
            // are attached, so the photos can only be viewed.
            boolean canEdit = getCanEdit();
            if (!canEdit) {
                btSave.setVisibility(View.GONE);
                ivCameraBack.setVisibility(View.GONE);
                ivCameraFront.setVisibility(View.GONE);
            } else {
                flLicenseFront.setOnClickListener(OnFrontCameraClick);
                flLicenseBack.setOnClickListener(OnBackCameraClick);
                btSave.setOnClickListener(OnSaveClick);
            }
        }
        // The stored value is expected as "front;back". With limit -1 trailing empties are kept,
        // so "a;" gives front "a" and an empty back, and "a;b;c" still takes only "a" and "b". A
        // value without ";" leaves both URLs as they were.
        String url = getUrl();
        if (!TextUtils.isEmpty(url) && url.contains(";")) {
            mUrlFront = url.split(";", -1)[0];
            mUrlBack = url.split(";", -1)[1];
        }
        if (!TextUtils.isEmpty(mUrlFront)) {
            // Loads into a fixed 800x600 center crop and skips the memory-cache lookup; ic_license
            // serves as both placeholder and error image.
            Picasso.with(getActivity()).load(mUrlFront).resize(800, 600).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_license).error(R.drawable.ic_license).into(ivPhotoFront);
        }
        if (!TextUtils.isEmpty(mUrlBack)) {
            Picasso.with(getActivity()).load(mUrlBack).resize(800, 600).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_license).error(R.drawable.ic_license).into(ivPhotoBack);
        }
        return rootView;
    }

    View.OnClickListener OnFrontCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isFront = true;
            if(selectImageDialog !=null){
                selectImageDialog.showDialog();
            }
        }
    };

    View.OnClickListener OnBackCameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isFront = false;
            if(selectImageDialog !=null){
                selectImageDialog.showDialog();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(selectImageDialog!=null){
            selectImageDialog.release();
        }
        if (dialog != null)
            dialog.release();
    }

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags are cleared before every attempt so that results from an earlier press cannot
            // complete this one.
            isSuccessBack = false;
            isSuccessFront = false;
            save();
        }
    };

    private void save() {
        // A new file takes precedence over an existing URL for the same side.
        if (mImageFileFront != null) {
            uploadFile(mImageFileFront,true);
        } else if (!TextUtils.isEmpty(mUrlFront)) {
            isSuccessFront = true;
        }
        if (mImageFileBack != null) {
            uploadFile(mImageFileBack,false);
        } else if (!TextUtils.isEmpty(mUrlBack)) {
            isSuccessBack = true;
        }
        // With no new files nothing is uploaded: the screen closes if both URLs exist, and
        // otherwise the user is asked to add the photos. If one side has a new file and the other
        // has neither file nor URL, the second flag stays false and success() is not reached.
        if (mImageFileFront == null && mImageFileBack == null) {
            if (!TextUtils.isEmpty(mUrlFront) && !TextUtils.isEmpty(mUrlBack)) {
                getActivity().finish();
            } else {
                alert("请先添加身份证照片");
            }
        }
    }

    /**
     * Only onSuccess is overridden, so failures fall back to the base CommonCallback. The
     * success() check needs both flags, so whichever callback arrives second finishes the flow.
     */
    CommonCallback<Object> frontCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    isSuccessFront = true;
                    if(isSuccessFront && isSuccessBack){
                        success();
                    }
                } else {
                    alert(commonMessage.message);
                }
            }
        }
    };
    CommonCallback<Object> backCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    isSuccessBack = true;
                    if(isSuccessFront && isSuccessBack){
                        success();
                    }
                } else {
                    alert(commonMessage.message);
                }
            }
        }
    };


    /**
     * The isFront parameter is captured for each upload, so a front upload and a back upload
     * running together each keep their own side even if the field changes.
     */
    private void uploadFile(final File imageFile,final boolean isFront) {
        //first upload file

        if (imageFile != null) {
            LogUtil.d(TAG, String.format("准备上传 file=%s, size=%sk", imageFile, imageFile.length() / 1024));
            AsyncTask<Void,Void,Void> asyncTask =  new AsyncTask<Void,Void,Void>(){
                private String url;
                @Override
                protected Void doInBackground(Void... params) {
                    // onPostExecute reads the url set by this callback; an empty or unset url ends
                    // the upload with no save and no message.
                    SubscribeWebRequest.upLoadFile(getContext(), imageFile, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean uploadFileBean, CommonMessage commonMessage, String allResponseString) {
                            String fullPath = uploadFileBean.getFullPath();
                            url = fullPath;
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                        }


                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (!TextUtils.isEmpty(url)) {
                        onUploadFileSuccess(imageFile,url,isFront);
                    }
                }
            };
            asyncTask.execute();
        }

    }

    /**
     * Stores the uploaded URL before saving it, so that success() can later join both sides.
     */
    private void onUploadFileSuccess(File originImageFile,String urlUploaded,boolean isFront) {
        String tag = getMyTag();
        if(isFront){
            mUrlFront = urlUploaded;
            AuthLogic.saveAuth(getActivity(),"idFrontPhoto",urlUploaded,dialog,frontCallback,tag);
        }else {
            mUrlBack = urlUploaded;
            AuthLogic.saveAuth(getActivity(),"idBackPhoto",urlUploaded,dialog,backCallback,tag);
        }
    }

    /**
     * Album and camera results are handled alike: the file goes to the slot chosen by isFront and
     * is previewed at once, while cancel changes nothing.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {
        @Override
        public void onTakeAlbum(File imageFile) {
            if(isFront){
                mImageFileFront = imageFile;
            }else {
                mImageFileBack = imageFile;
            }
            setImage(imageFile);
        }

        @Override
        public void onTakePicture(File imageFile) {
            if(isFront){
                mImageFileFront = imageFile;
            }else {
                mImageFileBack = imageFile;
            }
            setImage(imageFile);
        }

        @Override
        public void onCancel() {

        }
    };


    private void setImage(File imageFile) {
        if(isFront){
            Picasso.with(getActivity()).load(imageFile).resize(800, 600).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_license).error(R.drawable.ic_license).into(ivPhotoFront);
        }else {
            Picasso.with(getActivity()).load(imageFile).resize(800, 600).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_license).error(R.drawable.ic_license).into(ivPhotoBack);
        }
    }

    /**
     * Passes every activity result on to selectImageDialog, which was created with this fragment
     * and mOnSelectCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(selectImageDialog!=null){
            selectImageDialog.onActivityResult(requestCode,resultCode,data);
        }
    }


    private void success() {
        // Joined with ";" in the same format that onCreateView splits.
        sendEvent(mUrlFront+";"+mUrlBack);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
