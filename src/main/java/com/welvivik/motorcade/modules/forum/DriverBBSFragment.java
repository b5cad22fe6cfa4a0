/*
 * Hosts the forum web page inside a fragment and connects it to native features. onCreateView
 * builds a FrameLayout holding an XWebView once and registers a MyBBSMobileAgent under the name
 * mobileAgent. It then loads the forum URL with the user's token and profile in the query, and
 * injects a bundled script after every page finish. A picked image goes from SelectImageDialog to
 * uploadFile, runs as an AsyncTask, and reaches onUploadFileSuccess, which reads the image size
 * and passes width, height and uploaded URL to the listener from the last showSelectImageDialog
 * call. Load errors swap the web view for an ErrorView, and onKeyDown chooses between web history
 * and closing the activity.
 */
package com.welvivik.motorcade.modules.forum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.ShareHelper;
import com.welvivik.hybrid.IXWebViewListener;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.PhotoDialogActivity;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.AppUtil;
import com.welvivik.motorcade.utils.AssetsUtil;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.io.File;

public class DriverBBSFragment extends BaseFragment {
    private static final String TAG = DriverBBSFragment.class.getSimpleName();
    private ViewGroup rootView;
    private ErrorView errorView;
    private XWebView mWebView;

    private ShareHelper mShareHelper;
    private MyBBSMobileAgent myBBSMobileAgent;
    private SelectImageDialog selectImageDialog;
    /**
     * Holds only the listener from the most recent showSelectImageDialog call; onUploadFileSuccess
     * reads this field when the upload finishes, so a newer call replaces the target of an earlier
     * pending upload.
     */
    private SelectImageListener selectImageListener;
    /**
     * Camera and album picks both go to uploadFile; cancel does nothing, so the listener stored
     * for that pick is never called.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {

        @Override
        public void onTakePicture(File imageFile) {
            uploadFile(imageFile);
        }

        @Override
        public void onTakeAlbum(File imageFile) {
            uploadFile(imageFile);
        }

        @Override
        public void onCancel() {

        }
    };

    private IXWebViewListener mXWebViewListener = new XWebViewListener() {

        // Runs on every page finish, so the script is read from assets and injected again for each
        // page the web view navigates to, not only the first.
        @Override
        public void onPageFinished(String url) {
            //读取js文件，把文件中的js脚本注入到页面中
            String jsScript = AssetsUtil.readAllFile(getContext(), "forum/forum_inject_js.js");
            //注入js
            mWebView.invokeJsScript(jsScript);
        }

        @Override
        public void onReceiveError(int errorCode, String description, String failingUrl) {
            // The error view is shown before the base handling runs.
            showErrorView();
            super.onReceiveError(errorCode, description, failingUrl);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the web view, agent and loaded page survive
        // and everything below runs only on the first call.
        if (rootView == null) {
            LinearLayout.LayoutParams FillParentParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = new XWebView(getActivity(), null, true);
            mWebView.setLayoutParams(FillParentParam);

            rootView = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);
            rootView.addView(mWebView, FillParentParam);

            // Without a logged-in user only an empty web view is returned: no agent, page,
            // listener or image dialog is set up, so selectImageDialog stays null and
            // showSelectImageDialog does nothing.
            if (UserInfoManager.getCurrentUserBaseInfo() == null) {
                alert("用户未登录");
                return rootView;
            }

            //创建H5调用APP的js分发对象
            myBBSMobileAgent = new MyBBSMobileAgent(DriverBBSFragment.this);
            // Forwards imgSwiper requests from the page to PhotoDialogActivity with the URL array
            // and the starting index.
            myBBSMobileAgent.setImageZoomPlayerHandler(new ImageZoomPlayerHandler() {
                @Override
                public void onImageZoomPlay(String[] imageArray, int selectedIndex) {
                    startActivity(new Intent(getContext(), PhotoDialogActivity.class)
                            .putExtra("flag", 103)
                            .putExtra("imageUrls", imageArray)
                            .putExtra("currentPosition", selectedIndex));
                }
            });
            //把分发对象加到H5中，Android中的写法
            mWebView.addMobileAgentObject(myBBSMobileAgent, "mobileAgent");

            MyAppliation.getApplication().getUserInfo();
            String token = MyAppliation.getApplication().getUserInfo().getToken();
            // The token is URL-encoded before it goes into the query string.
            token = UrlHelper.UrlEncode(token);
            String forumUrl = "http://bbs.example:18080/forum/yqlt.php";

            // Example: token abc, phone 123, an empty nickname and version code 5 give
            // forumUrl?token=abc&phone=123&userName=&appVersion=5&appType=owner_mobile; an empty
            // or null nickname becomes an empty string.
            String URL = String.format("%s?token=%s&phone=%s&userName=%s&appVersion=%s&appType=%s",
                    forumUrl,
                    token,
                    UserInfoManager.getCurrentUserPhone(),
                    TextUtils.isEmpty(UserInfoManager.getCurrentUserBaseInfo().getNickname()) ? "" : UserInfoManager.getCurrentUserBaseInfo().getNickname(),
                    AppUtil.getAppVersionCode(getActivity()),
                    "owner_mobile");
            mWebView.loadUrl(URL);
            mWebView.setWebViewListerner(mXWebViewListener);

            // The dialog receives the fragment itself, and onActivityResult below forwards results
            // to it.
            selectImageDialog = new SelectImageDialog(this, mOnSelectCallback);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The handler is cleared first so the agent no longer holds the anonymous handler, which
        // refers to this fragment.
        if (myBBSMobileAgent != null) {
            myBBSMobileAgent.setImageZoomPlayerHandler(null);
        }
        if (mWebView != null) {
            LogUtil.d(TAG, "mWebView.destroy");
            mWebView.destroy();
            // mWebView is set to null so the null check in onKeyDown falls through to finishing
            // the activity after destruction.
            mWebView = null;
        }
        if (selectImageDialog != null) {
            selectImageDialog.release();
        }
        super.onDestroy();
    }

    private void showErrorView() {
        // The error view is created and laid over the web view only on the first error; later
        // errors reuse it.
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, layoutParams);
        }
        setErrorViewStyle();
        // Hiding the web view and showing the error view makes isShowingErrorView true, so the
        // back key then finishes the activity instead of going back in history.
        mWebView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void setErrorViewStyle() {
        if (errorView != null) {
            errorView.setNoNetworkState();
            errorView.setButtontext("关闭");
        }
    }

    private void dismissErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the listener before opening the dialog so the upload result can reach it; when no
     * dialog exists because no user was logged in, the listener is stored but never called.
     */
    public void showSelectImageDialog(SelectImageListener selectImageListener) {
        this.selectImageListener = selectImageListener;
        if (selectImageDialog != null) {
            selectImageDialog.showDialog();
        }
    }

    /**
     * Null files are ignored. The upload request is started on a background thread, and its
     * success callback stores the returned full path in url. onPostExecute passes whatever url
     * holds when the task ends, so url stays null if onSuccess has not run by then.
     */
    private void uploadFile(final File imageFile) {
        if (imageFile != null) {
            // Size is logged in whole kilobytes: a 2560-byte file logs size=2k.
            LogUtil.d(TAG, String.format("准备上传 file=%s, size=%sk", imageFile, imageFile.length() / 1024));
            new AsyncTask<Void, Void, Void>() {
                private String url;

                @Override
                protected Void doInBackground(Void... voids) {
                    SubscribeWebRequest.upLoadFile(getContext(), imageFile, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean resultData, CommonMessage commonMessage, String allResponseString) {
                            String fullPath = resultData.getFullPath();
                            url = fullPath;
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception e, CommonMessage respMsgObj, String allResponseString) {
                            return super.onFailure(httpCode, e, respMsgObj, allResponseString);
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    onUploadFileSuccess(imageFile, url);
                }
            }.execute();
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight from the file
     * header without allocating pixels. If the file cannot be decoded, both are -1 and are passed
     * on as they are.
     */
    private void onUploadFileSuccess(File originImageFile, String urlUploaded) {
        // 只解码尺寸，不加载图片内容
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originImageFile.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (selectImageListener != null) {
            selectImageListener.onSelectImage(width, height, urlUploaded);
        }
    }

    /**
     * Not an override, so the hosting activity must call it. Back goes one page back in web
     * history only when no error view is visible, the web view exists, the current URL is not
     * about:blank and history allows it; otherwise the activity finishes. The back key is always
     * reported as consumed, and other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (!isShowingErrorView() && mWebView != null && !"about:blank".equals(mWebView.getUrl()) && mWebView.canGoBack()) {
                LogUtil.d(TAG, "mWebView.canGoBack()");
                mWebView.goBack();// 返回前一个页面
            } else {
                LogUtil.d(TAG, "getActivity().finish()");
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    protected boolean isShowingErrorView() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to ShareHelper first and then to the image dialog, so both share and picture
        // results are handled here.
        ShareHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        if (selectImageDialog != null) {
            selectImageDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareHelper is set only after the page asks to share, so it can be null here.
        if (mShareHelper != null) {
            mShareHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public XWebView getWebView() {
        return mWebView;
    }

    public ShareHelper getShareHelper() {
        return mShareHelper;
    }

    public void setShareHelper(ShareHelper shareHelper) {
        this.mShareHelper = shareHelper;
    }

    /**
     * Receives the picked image's pixel size and its uploaded URL; url can be null when no upload
     * path was stored.
     */
    public interface SelectImageListener {
        void onSelectImage(int width, int height, String url);
    }
}
