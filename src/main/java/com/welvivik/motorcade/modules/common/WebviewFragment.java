/*
 * Hosts a hybrid page in a WebView inside a title-bar fragment and connects the page's
 * "mobileAgent" bridge to native actions: sharing, opening windows, navigation, date pickers,
 * image upload, title-bar buttons and logout. onCreateView builds the WebView once, registers the
 * bridge from onConfigMobildAgentObject, resolves the URL from arguments and subclass hooks, then
 * loads it. Native results flow back to the page by running JS strings through invokeJsScript:
 * child-activity results, picked dates, uploaded file paths and back-key notifications. Some state
 * is shared across calls: takePhoto stores the file-chooser callbacks that onActivityResult later
 * consumes, and SelectImageAndUpload stores the JS callback names that uploadFile later uses. The
 * back-key helper is created only while the bridge is being configured.
 */
package com.welvivik.motorcade.modules.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.ShareHelper;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.hybrid.BaseActionHandler;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.XJsCallback;
import com.welvivik.hybrid.XWebView;
import com.welvivik.hybrid.XWebViewListener;
import com.welvivik.hybrid.actionhandler.CallWindowFunCallbacActionHandler;
import com.welvivik.hybrid.actionhandler.CloseActionHandler;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.actionhandler.OpenNewWindowActionHandler;
import com.welvivik.hybrid.actionhandler.SetResultActionHandler;
import com.welvivik.hybrid.actionhandler.ShareHandler;
import com.welvivik.hybrid.actionhandler.UmengEventHandler;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.OnKeyDownAble;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.admin.AddAdminActivity;
import com.welvivik.motorcade.modules.cars.AddCarActivity;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDatePickerDialog;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.CustomTimePickerDialog;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填充WebviewActivity的view
 * 可直接继承该fragment 来实现webview的加载操作
 */
public class WebviewFragment extends TitlebarFragment implements OnKeyDownAble, XWebView.TakePhotoListener {
    private static final String TAG = WebviewFragment.class.getSimpleName();
    /**
     * Request code for child screens opened from the page (new WebviewActivity, AddAdminActivity,
     * AddCarActivity); a RESULT_OK reply with this code is forwarded to the page's onResult
     * function.
     */
    public static final int REQUEST_CODE = 1010;
    private XWebView mWebView;
    private ViewGroup rootView;
    private String url;
    private boolean isNeedWebViewTitle;
    /**
     * Bridge object exposed to the page as "mobileAgent"; it is kept so onDestroy can release it.
     */
    private SimpleInjectJsMobileAgent theMobileAgent;
    private ErrorView errorView;
    private SelectImageDialog selectImageDialog;
    /**
     * Pending file-chooser callbacks set by takePhoto; onActivityResult delivers to the array form
     * first and nulls each one after delivery, so each request is answered once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code used only for the chooser intent launched by takePhoto.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Capture target passed in by takePhoto; it is returned as the chosen file when the chooser
     * reports success without data.
     */
    private Uri imageUri;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the same FrameLayout,
        // so the WebView, its history and the loaded page survive view re-creation.
        if (null == rootView) {
            mWebView = new XWebView(getContext(), null, true);
            // When offline, the WebView is told to prefer cached content so previously visited
            // pages can still render.
            boolean isNetAva = NetUtils.isConnected(getContext());
            if (!isNetAva) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            if (Build.VERSION.SDK_INT >= 21) {
                //5.0以上版本兼容http和https跳转 Mixed Content
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // A FrameLayout root lets showErrorView stack the error view over the WebView in the
            // same container.
            rootView = new FrameLayout(getContext());
            // Image selection results come back through onActivityResult with request codes 1234
            // or 1235, which are forwarded to this dialog.
            selectImageDialog = new SelectImageDialog(this, mOnSelectCallback);
            rootView.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Subclasses may return null from the hook to load the page with no bridge at all.
            theMobileAgent = onConfigMobildAgentObject();
            if (null != theMobileAgent) {
                mWebView.addMobileAgentObject(theMobileAgent, "mobileAgent");
            }

            mWebView.setTakePhotoListener(this);
            mWebView.setWebViewListerner(onInitWebviewListener());

            // Replaces the JS confirm box with the app's dialog; returning true makes the WebView
            // wait until result.confirm() or result.cancel() is called from the dialog buttons.
            mWebView.setWebChromeClient(mWebView.new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                    LogUtil.d("ssss", String.format("url:%s   message:%s result:%s", url, message, result));
                    new CustomDialog(getContext(), message, "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener() {
                            result.confirm();
                        }

                        @Override
                        public void dialogNegativeListener() {
                            result.cancel();
                        }
                    }).showDialog();
                    return true;
                }


            });

            // The subclass hook runs before the arguments are read, so it sees the raw Bundle and
            // cannot be overridden by the steps below.
            onInitData(getArguments());

            // URL precedence: a non-empty onConfigURL result wins over a non-empty "url" argument,
            // which wins over any URL already held in the field.
            if (null != getArguments()) {
                String tmpUrl = getArguments().getString("url");
                if (!TextUtils.isEmpty(tmpUrl)) {
                    this.url = tmpUrl;
                }

                String title = getArguments().getString("title");
                if (!TextUtils.isEmpty(title)) {
                    getTitlebar().setTitle(title);
                }

                // Hardware layering is enabled only when "isNeedHardWare" is present and true;
                // absence leaves the default layer type.
                if (getArguments().containsKey("isNeedHardWare") && getArguments().getBoolean("isNeedHardWare")) {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            String tempURL = onConfigURL(getArguments());
            if (!TextUtils.isEmpty(tempURL)) {
                this.url = tempURL;
            }

            // Loading is posted 100 ms later and skipped entirely when no URL was resolved,
            // leaving a blank WebView.
            if (!TextUtils.isEmpty(url)) {
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                }, 100);
            }
        }

        return rootView;
    }

    @NonNull
    protected XWebViewListener onInitWebviewListener() {
        // Default listener; subclasses overriding onInitWebviewListener lose the error-page and
        // title behaviour unless they reproduce it.
        return new XWebViewListener() {
            /**
             * 加载出错时显示错误页面
             */
            @Override
            public void onReceiveError(int errorCode, String description, String failingUrl) {
                LogUtil.i("WebviewFragment", "onReceiveError");
                showErrorView();

            }

            /**
             * 需要时用h5的title作为标题栏标题
             */
            @Override
            public void onReceiveTitle(String title) {
                // Off by default; only subclasses calling setShowWebViewTitle(true) let the page
                // title replace the title bar text.
                if (isNeedWebViewTitle)
                    getTitlebar().setTitle(title);
                super.onReceiveTitle(title);
            }
        };
    }

    /**
     * Hook for subclasses to read arguments before the URL is resolved; empty here.
     */
    protected void onInitData(Bundle arguments) {
    }

    /**
     * Builds the bridge and, as a side effect, creates mMyBackkeydownHelper, so onKeyDown only
     * reaches the JS back-key path once this has run.
     */
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = new SimpleInjectJsMobileAgent();
        simpleInjectJsMobileAgent.setShareHandler(new ShareHandler() {
            @Override
            public void onActionShare(String title, String desc, String url, String iconUrl) {
                new ShareHelper(getTitlebarActivity(), title, desc, url, R.mipmap.ic_launcher, customShareListener2).open();
            }

            @Override
            public void onActionShare(String title, String desc, String url, String iconUrl, int sharetype) {

                // Appends the current user's token with "&" when the URL lacks the substring
                // "token"; "…?id=1" becomes "…?id=1&token=<token>", and a URL already mentioning
                // token is left unchanged.
                if (!url.contains("token")) {
                    url = url + "&token=" + UserInfoManager.getCurrentUserBaseInfo().getToken();
                }
                // Share type 1 merges title and description into one text separated by a newline
                // and passes an empty description; other types keep them apart.
                if (sharetype == 1) {
                    new ShareHelper(getTitlebarActivity(), title + "\n" + desc, "", url, R.mipmap.ic_launcher, sharetype, customShareListener2).open();
                } else {
                    new ShareHelper(getTitlebarActivity(), title, desc, url, R.mipmap.ic_launcher, sharetype, customShareListener2).open();
                }
            }

        });
        simpleInjectJsMobileAgent.setOpenNewWindowActionHandler(new OpenNewWindowActionHandler() {
            @Override
            public void onOpenNewWindow(String url, String title, String tag) {
                // Opens the link in a new WebviewActivity; its result comes back to
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(new Intent(getContext(), WebviewActivity.class).putExtra("url", url).putExtra("title", title), REQUEST_CODE);
            }
        });
        simpleInjectJsMobileAgent.setUmengEventHandler(new UmengEventHandler() {
            @Override
            public void onUmengEvent(String eventId, String label) {
                UmengAgent.onEvent(getActivity(), eventId, label);
            }
        });
        simpleInjectJsMobileAgent.setCloseActionHandler(new CloseActionHandler() {
            @Override
            public void onActionClose() {
                LogUtil.i(TAG, "setCloseActionHandler ");
                getActivity().finish();
            }
        });
        // Only sets the activity result; the params reach the caller later, whenever this activity
        // finishes.
        simpleInjectJsMobileAgent.setResultActionHandler(new SetResultActionHandler() {
            @Override
            public void onActionSetResult(String params) {
                Intent i = new Intent();
                i.putExtra("params", params);
                getActivity().setResult(Activity.RESULT_OK, i);
            }
        });
        simpleInjectJsMobileAgent.setGoPageActionHandler(new GoPageActionHandler() {
            @Override
            public void onGoPage(String pageName, HashMap<String, String> argumengs) {
                // Page names other than MAIN_PAGE, ADD_MANAGER and ADD_CAR are ignored with no
                // feedback.
                if (pageName.equals("MAIN_PAGE")) {
                    // Authenticated users go to the main screen, others to login; both branches
                    // finish this activity, then the first-install flag and current version code
                    // are stored.
                    if (UserInfoManager.isUserAuthenticated()) {
                        Intent intent = ActivityDispatcher.getIntent_MainActivity(getContext());
                        intent.putExtra("IS_FIRST", true);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Intent intent = ActivityDispatcher.getIntent_LoginOnLogout(getContext());
                        intent.putExtra("IS_FROM_SPLASH_LOGIN", true);
                        startActivity(intent);
                        UmengUtils.onEvent(getActivity(), "dengluzhuce", "注册登录页");
                        getActivity().finish();
                    }
                    new LocalStorage(MyAppliation.getApplication()).putBoolean("isFirstInstallation", true);
                    new LocalStorage(MyAppliation.getApplication()).putInt("local_versionCode", MyAppliation.getApplication().getSysVersionCode());
                } else if (pageName.equals("ADD_MANAGER")) {
                    // Both teamId and teamName must be non-empty; otherwise an alert is shown and
                    // no screen opens.
                    String teamId = argumengs.get("teamId");
                    String teamName = argumengs.get("teamName");
                    if (!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamName)) {
                        Intent intent = new Intent(getActivity(), AddAdminActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("teamName", teamName);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        alert("数据异常");
                    }
                } else if (pageName.equals("ADD_CAR")) {
                    String teamId = argumengs.get("teamId");
                    String teamName = argumengs.get("teamName");
                    if (!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamName)) {
                        Intent intent = new Intent(getActivity(), AddCarActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("teamName", teamName);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        alert("数据异常");
                    }
                }
            }
        });

        // The helper holds the fragment only through a weak reference, so the bridge keeping it
        // does not keep the fragment alive.
        mMyBackkeydownHelper = new MyBackkeydownHelper(this);
        // Extra handlers are matched by the action names passed to their BaseActionHandler
        // constructors.
        simpleInjectJsMobileAgent.addActionHandler(new AddNavBarRightButton());
        simpleInjectJsMobileAgent.addCallWindowFunCallbacActionHandler(mMyBackkeydownHelper);
        simpleInjectJsMobileAgent.addActionHandler(new CalendarActionHandler());
        simpleInjectJsMobileAgent.addActionHandler(new SelectImageAndUpload());
        simpleInjectJsMobileAgent.addActionHandler(new LoginoutHandler());
        return simpleInjectJsMobileAgent;
    }

    /**
     * Can be called from WebView callbacks; the work is posted to the UI thread, the error view is
     * created and added above the WebView only once, and later calls just toggle visibility.
     */
    public void showErrorView() {
        runOnUI(new Runnable() {
            @Override
            public void run() {

                if (errorView == null) {
                    errorView = onCreateErrorView();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rootView.addView(errorView, layoutParams);
                }
                mWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runnables are dropped, not queued, when the activity is gone or finishing or the view was
     * never built.
     */
    protected void runOnUI(Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (rootView != null) {
                rootView.post(runnable);
            }
        }
    }

    /**
     * Default error view shows the no-network state; its confirm button hides it and reloads the
     * current url field.
     */
    protected ErrorView onCreateErrorView() {
        ErrorView errorView = new ErrorView(getContext());
        errorView.setNoNetworkState();
        errorView.setOnConfirmButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissErrorView();
                mWebView.loadUrl(url);
            }
        });
        return errorView;
    }

    protected void dismissErrorView() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Destroys the WebView and releases the bridge before the superclass, nulling each field so
     * they cannot be reused afterwards.
     */
    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
        if (null != rootView) {
            rootView = null;
        }
        if (null != theMobileAgent) {
            theMobileAgent.release();
            theMobileAgent = null;
        }

        super.onDestroy();
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    /**
     * Sends the back key to the page's window.onBackKeyDown through callWindowFun and handles the
     * reply; requestCode counts notifications sent and is only logged in the replies.
     */
    public static class MyBackkeydownHelper implements CallWindowFunCallbacActionHandler {
        private WeakReference<WebviewFragment> webviewFragmentWeakReference;
        private int requestCode = 0;

        public MyBackkeydownHelper(WebviewFragment webviewFragmentWebView) {
            webviewFragmentWeakReference = new WeakReference<>(webviewFragmentWebView);
        }

        @Override
        public void onCallWindowFunCallback(JSONArray result, String action, String params, int state) {
            LogUtil.d(TAG, "收到 callWindowFun 的回调 requestCode=" + params);
            // Replies for other actions are ignored. For onBackKeyDown, only a first result
            // element equal to the string "true" means the page handled the key; a missing JS
            // function (state -1), an empty result, any other value or a parse error falls through
            // to native goback.
            if ("onBackKeyDown".equals(action)) {
                if (state == -1) {
                    LogUtil.d(TAG, "指定的JS方法不存在 " + action);
                } else {
                    if (null != result && result.length() > 0) {
                        try {
                            String goHandle = result.getString(0);
                            if ("true".equals(goHandle)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The fragment may have been collected by the time JS replies; in that case
                // nothing happens.
                final WebviewFragment webviewFragment = null == webviewFragmentWeakReference ? null : webviewFragmentWeakReference.get();
                if (null != webviewFragment) {
                    webviewFragment.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if (null != webviewFragment) {
                                webviewFragment.goback();
                            }
                        }
                    });
                }
            }
        }

        /**
         * Returns true only when a notification was actually sent; the gate matches onKeyDown's,
         * and while the page is still loading (progress below 100) it returns false so the key is
         * not consumed.
         */
        public boolean notifyBackKeyDownToJs() {
            final WebviewFragment webviewFragment = null == webviewFragmentWeakReference ? null : webviewFragmentWeakReference.get();
            if (null == webviewFragment) {
                return false;
            } else if (!webviewFragment.isShowingErrorView() && null != webviewFragment.getWebView() && !"about:blank".equals(webviewFragment.getWebView().getUrl()) && !webviewFragment.getWebView().canGoBack()) {
                if (webviewFragment.getWebView().getProgress() != 100) {
                    return false;
                } else {
                    // Each notification gets the next number, so the first produces
                    // "window.mobileAgent.callWindowFun('onBackKeyDown',null,'1');".
                    requestCode++;
                    LogUtil.d(TAG, "准备发起 callWindowFun 调用，requestCode=" + requestCode);
                    String js = "window.mobileAgent.callWindowFun('onBackKeyDown',null,'%s');";
                    js = String.format(js, requestCode);

                    // The call is wrapped in a guard so it runs only when the bridge exists,
                    // reports isRunOnApp() true and the page defines window.onBackKeyDown;
                    // otherwise the script does nothing.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("if(typeof window.mobileAgent != 'undefined' && typeof window.mobileAgent.isRunOnApp != 'undefined' && window.mobileAgent.isRunOnApp() && typeof window.onBackKeyDown != 'undefined'){");
                    stringBuilder.append(js);
                    stringBuilder.append("}else{};");
                    webviewFragment.getWebView().invokeJsScript(stringBuilder.toString());

                    return true;
                }
            } else {
                return false;
            }
        }
    }


    /**
     * Stores the new URL first, so later retries from the error view use it; an empty URL loads
     * about:blank.
     */
    protected void loadURL(String ulr) {
        LogUtil.d(TAG, "loadURL ulr=" + ulr);
        setUrl(ulr);

        if (TextUtils.isEmpty(getUrl())) {
            mWebView.loadUrl("about:blank");
        } else {
            mWebView.loadUrl(getUrl());
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String onConfigURL(Bundle bundle) {
        return null;
    }

    protected void setShowWebViewTitle(boolean showWebViewTitle) {
        this.isNeedWebViewTitle = showWebViewTitle;
    }

    /**
     * Expects the error view to exist already, as created by showErrorView.
     */
    protected void showWebViewVisible() {
        mWebView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }


    private MyBackkeydownHelper mMyBackkeydownHelper;

    /**
     * Only the back key is handled, and each back-key branch returns the result of the chosen
     * path. The JS notification is tried only at the root of the history, with no error view and a
     * real page loaded, and only when a subclass opts in through isNotifyBackKeyDownToJs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isShowingErrorView()
                    && null != mWebView
                    && !"about:blank".equals(mWebView.getUrl())
                    && !mWebView.canGoBack()) {


                if (null != mMyBackkeydownHelper) {
                    if (isNotifyBackKeyDownToJs()) {
                        // JS 要求通知 onBackKeyDownJS方法的相关返回按键事件处理
                        return mMyBackkeydownHelper.notifyBackKeyDownToJs();
                    } else {
                        return goback();
                    }
                } else {
                    return goback();
                }
            } else {
                return goback();
            }
        }

        return false;
    }

    /**
     * True only when the error view was created and is currently visible.
     */
    protected boolean isShowingErrorView() {
        return null != errorView && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Finishes the activity when the error view is showing, the WebView is gone, the page is
     * about:blank or there is no history; otherwise it steps back in history. It always returns
     * true, so the key counts as consumed.
     */
    protected boolean goback() {
        if (isShowingErrorView()
                || null == mWebView
                || "about:blank".equals(mWebView.getUrl())
                || !mWebView.canGoBack()
                ) {

            if (null != getActivity() && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else {
            mWebView.goBack();
        }
        return true;
    }

    /**
     * Default keeps the back key native; subclasses return true to let the page intercept it.
     */
    protected boolean isNotifyBackKeyDownToJs() {
        return false;
    }


    /**
     * Dispatches on request code. For REQUEST_CODE with RESULT_OK, the "params" extra is wrapped
     * in single quotes, so {"a":1} runs onResult('{"a":1}'). Any exception is printed and
     * swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri result = null;
            LogUtil.i(TAG, "fragment activityResult " + resultCode);
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                String params = data.getStringExtra("params");
                LogUtil.i(TAG, "fragment raiseEvent :" + params);
                String format = String.format("onResult('%s');", params);
                getWebView().invokeJsScript(format);
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                // A chooser result with no pending callback is dropped.
                if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                // The array callback takes precedence; the single-Uri callback is used only when
                // the array one is absent.
                if (null != mUploadCallbackAboveL) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (null != mUploadMessage) {
                    Log.e("result", result + "");
                    // No returned Uri means a camera capture: imageUri is delivered on success and
                    // null on cancel; the callback is then cleared.
                    if (result == null) {
                        mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? this.imageUri : null);
                        this.mUploadMessage = null;
                        Log.e("imageUri", this.imageUri + "");
                    } else {
                        mUploadMessage.onReceiveValue(result);
                        this.mUploadMessage = null;
                    }
                }
            } else if (requestCode == 1234 || requestCode == 1235) {
                if (selectImageDialog != null) {
                    selectImageDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected XWebView getWebView() {
        return mWebView;
    }

    /**
     * Builds the chosen Uris. On success with no intent it uses imageUri; clip data gives one Uri
     * per item, and a data string replaces that with a single Uri. A result of three clip items
     * and no data string yields three Uris, while a cancel yields null.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // When nothing was collected, success still falls back to imageUri. Every path that passes
        // the guard delivers exactly once and clears the callback.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Share outcomes: success always shows an alert, errors are shown only for the WEIXIN targets,
     * and start and cancel are just logged.
     */
    ShareHelper.CustomShareListener2 customShareListener2 = new ShareHelper.CustomShareListener2() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            super.onStart(share_media);
            LogUtil.d(TAG, "ShareHelper callback onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtil.d(TAG, "ShareHelper callback onResult " + share_media);
            alert("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtil.d(TAG, "ShareHelper callback onError " + share_media + " err=" + throwable);
            if (SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media) ||
                    SHARE_MEDIA.WEIXIN_FAVORITE.equals(share_media)) {
                // A message containing the not-installed text gets a dedicated alert; other errors
                // show their message.
                if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("没有安装应用")) {
                    alert("未安装微信，无法分享");
                } else {
                    alert("分享失败," + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            super.onCancel(share_media);
            LogUtil.d(TAG, "ShareHelper callback onCancel");
        }
    };


    /**
     * Called by the WebView for file input: both callbacks and the capture Uri are stored before
     * the chooser starts, because onActivityResult reads them when FILECHOOSER_RESULTCODE returns.
     */
    @Override
    public void takePhoto(Intent intent, ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> valueCallbackAboveL, Uri imUri) {
        this.mUploadMessage = valueCallback;
        this.mUploadCallbackAboveL = valueCallbackAboveL;
        this.imageUri = imUri;
        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Album and camera picks both upload a non-null file; cancelling does nothing, so the page
     * receives no callback.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {
        @Override
        public void onTakeAlbum(File file) {
            if (file != null) {
                uploadFile(file);
            }
        }

        @Override
        public void onTakePicture(File file) {
            if (file != null) {
                uploadFile(file);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Names of the page's JS functions, set by SelectImageAndUpload before the dialog opens and
     * read when an upload finishes.
     */
    String successCallBackName, failedCallBackName;

    /**
     * Logs the size in whole kilobytes, so 1500 bytes logs as 1k. On success the task's url field
     * takes the server's full path, and onPostExecute runs successName('path') when that field is
     * non-empty; a failure immediately runs failedName with the exception message, or with the
     * server message when there is no exception.
     */
    private void uploadFile(final File file) {
        LogUtil.d(TAG, String.format("准备上传 file=%s, size=%sk", file, file.length() / 1024));
        new AsyncTask<Void, Void, Void>() {
            private String url;

            @Override
            protected Void doInBackground(Void... params) {
                SubscribeWebRequest.upLoadFile(getContext(), file, new CommonCallback<UploadFileBean>() {
                    @Override
                    public void onSuccess(UploadFileBean uploadFileBean, CommonMessage responseMessage, String allResponseString) {
                        String fullPath = uploadFileBean.getFullPath();
                        url = fullPath;
                    }

                    @Override
                    public boolean onFailure(int errorCode, Exception e, CommonMessage responseMessage, String allResponseString) {
                        if (getWebView() != null) {
                            getWebView().invokeJsScript(String.format("%s('%s');", failedCallBackName, e != null ? e.getMessage() : responseMessage.message));
                        }
                        return super.onFailure(errorCode, e, responseMessage, allResponseString);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!TextUtils.isEmpty(url) && getWebView() != null) {
                    getWebView().invokeJsScript(String.format("%s('%s');", successCallBackName, url));
                }
            }
        }.execute();
    }

    /**
     * Handles "selectImageAndUpload": records the success and failure callback names from params,
     * then opens the image dialog on the UI thread.
     */
    class SelectImageAndUpload extends BaseActionHandler {

        public SelectImageAndUpload() {
            super("selectImageAndUpload");
        }

        @Override
        protected void handlAction(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString) {
            successCallBackName = params.optString("successCallBackName");
            failedCallBackName = params.optString("failedCallBackName");
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    if (selectImageDialog != null) {
                        selectImageDialog.showDialog();
                    }
                }
            });
        }
    }

    /**
     * Handles "loginOut": posts an already-logged-in-elsewhere alert event, logs the user out
     * locally and signals profile sign-off to the analytics SDK.
     */
    class LoginoutHandler extends BaseActionHandler {

        public LoginoutHandler() {
            super("loginOut");
        }

        @Override
        protected void handlAction(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString) {
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    EventBusManager.post(new DefalutHttpExceptionAlert("您的账号已在其它设备登录，如非本人操作，请修改密码！"));
                    UserInfoManager.logout(getContext());
                    //上传到友盟统计方法
                    MobclickAgent.onProfileSignOff();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles "call_datetime_picker": the date picker starts at the current date. The presence of
     * a "type" key (any value) chains a 24-hour time picker, and the result goes to the page's
     * callbackFromApp.
     */
    private class CalendarActionHandler extends BaseActionHandler {

        public CalendarActionHandler() {
            super("call_datetime_picker");
        }

        @Override
        protected void handlAction(@NonNull String action, @Nullable final JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {

                    if (null != params && params.has("type")) {
                        new CustomTimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The picker month is zero-based, hence month + 1; month 2, day 5,
                                // hour 9 and minute 7 give "-03-05 09:07" after the year.
                                String dateString = String.format("%s-%s-%s %s:%s", year, getFormatTime(month + 1), getFormatTime(dayOfMonth), getFormatTime(hourOfDay), getFormatTime(minute));
                                getWebView().invokeJsScript(String.format("callbackFromApp('%s')", dateString));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                    } else {
                        String dateString = String.format("%s-%s-%s", year, getFormatTime(month + 1), getFormatTime(dayOfMonth));
                        getWebView().invokeJsScript(String.format("callbackFromApp('%s')", dateString));
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    /**
     * Pads values below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String getFormatTime(int i) {
        return i < 10 ? String.format("0%s", i) : String.valueOf(i);
    }

    /**
     * Handles "payResult" by showing an alert on the UI thread.
     */
    class AddPayResult extends BaseActionHandler {

        public AddPayResult() {
            super("payResult");
        }

        @Override
        protected void handlAction(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString) {
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    alert("微信支付");
                }
            });
        }
    }

    /**
     * Handles "addNavBarRightButton". An empty or literal "null" imageType shows the text as a
     * right button when the text is non-empty, "share" shows the share icon, and any other
     * imageType shows nothing. A click runs the named JS function with no arguments, so "onRight"
     * runs "onRight()"; with no callback name the button has no listener.
     */
    class AddNavBarRightButton extends BaseActionHandler {

        public AddNavBarRightButton() {
            super("addNavBarRightButton");
        }

        @Override
        protected void handlAction(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack, @NonNull String parasString) {
            params.optString("buttonPlace");
            final String text = params.optString("text");
            final String imageType = params.optString("imageType");
            final String actionCallBackName = params.optString("actionCallBackName");
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener listener = null;
                    if (!TextUtils.isEmpty(actionCallBackName)) {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getWebView().invokeJsScript(String.format("%s()", actionCallBackName));
                            }
                        };
                    }
                    if (TextUtils.isEmpty(imageType) || TextUtils.equals(imageType, "null")) {
                        if (!TextUtils.isEmpty(text)) {
                            getTitlebar().showRightText(text, listener);
                        }
                    } else {
                        if (TextUtils.equals(imageType, "share")) {
                            getTitlebar().showOneRightImageButton(R.drawable.ic_share, listener);
                        }
                    }

                }
            });
        }
    }
}
