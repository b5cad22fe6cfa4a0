/*
 * Hosts a web page in an X5WebView and links it to native features through a JsBridge object
 * registered as "JKEventHandler", answering the page by loading javascript: URLs. onCreate picks
 * the release or test home URL and loads it, and the first time a page reaches full progress,
 * sendMainEntry pushes the token and theme extras to the page. A picture request (bridge code 1)
 * runs in this order: store the callback id, show the picker, check permission, open the camera or
 * album, crop in ClipPictureActivity, compress with Luban, then return Base64 JPEG data through
 * getImgUrl. The token, bank and entry calls are only delivered while the current page shares
 * scheme, host and port with homeUrl.
 */
package com.pelrimex.sdk.finacesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.pelrimex.sdk.finacesdk.R;
import com.pelrimex.sdk.finacesdk.permission.PermissionHelper;
import com.pelrimex.sdk.finacesdk.net.NetWork;
import com.pelrimex.sdk.finacesdk.util.CameraUtil;
import com.pelrimex.sdk.finacesdk.util.ImageUtil2;
import com.pelrimex.sdk.finacesdk.util.StatusBarUtil2;
import com.pelrimex.sdk.finacesdk.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class QuickPayActivity extends Activity {

    X5WebView webView;
    ProgressBar progressBar;
    /**
     * Built on the first picture request and reused after that; onDestroy drops the reference.
     */
    private Dialog pickerDialog;
    private PermissionHelper permissionHelper;
    /**
     * Set only by openCamera and read when request 1003 returns; while it is still null, a camera
     * result is ignored.
     */
    private File photoFile;
    private Uri photoUri;
    /**
     * Id sent by the page with code 1, passed back as the first argument of getImgUrl so the page
     * can match the image to its request.
     */
    private String imgCallbackId = "";
    /**
     * onProgressChanged can report 100 more than once, including on later navigations, so this
     * flag makes sendMainEntry run only on the first completion.
     */
    private boolean firstLoad = true;
    /**
     * Assigned only when id is 1; while it is null, isHomeOrigin returns false and no
     * origin-checked script is sent.
     */
    private String homeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_activity_quick_pass);
        StatusBarUtil2.applyStatusBarStyle(this);
        permissionHelper = new PermissionHelper(this);
        webView = (X5WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The launching intent must carry extras; 1 is the only recognised id, and any other
        // value, including a missing id read as 0, only shows a toast and loads nothing.
        int id = getIntent().getExtras().getInt("id");
        if (id == 1) {
            String url = "";
            // NetWork.serviceType decides between the production host and the test host for the
            // same page path.
            if (NetWork.serviceType == NetWork.ServiceType.RELEASE) {
                url = "https://fin.payapp.example/finance/hyd_index.jsp";
            } else {
                url = "https://tstfin.payapp.example/finance/hyd_index.jsp";
            }
            homeUrl = url;
            webView.loadUrl(url);
            JsBridge jsBridge = new JsBridge();
            webView.addJavascriptInterface(jsBridge, "JKEventHandler");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                        com.tencent.smtt.export.external.interfaces.JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Below 100 the bar shows the current value (for example 40); at 100 it hides
                    // and, once only, triggers the entry call.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                        if (firstLoad) {
                            sendMainEntry();
                            firstLoad = false;
                        }
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        progressBar.setProgress(progress);//设置进度值
                    }
                }

                @Override
                public boolean onJsConfirm(WebView webView, String s, String s1, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
                    return super.onJsConfirm(webView, s, s1, jsResult);
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded inside this same WebView, and returning true
                    // marks the URL as handled so no outside browser is opened.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                    // HTTP authentication challenges are answered with whatever username and
                    // password the WebView has stored.
                    httpAuthHandler.useHttpAuthUsernamePassword();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    System.out.println("***********onReceivedError ************");
                    super.onReceivedError(webView, i, s, s1);
                }

                @Override
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                    System.out.println("***********onReceivedHttpError ************");
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                }
            });

        } else {
            Toast.makeText(this, "id无法识别!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its native resources when the activity ends.
        if (webView != null) {
            webView.destroy();
        }
        pickerDialog = null;
        super.onDestroy();
    }

    /**
     * Methods exposed to page scripts; each one hands view work to the main thread through
     * runOnUiThread or webView.post before touching the UI.
     */
    public class JsBridge {
        @JavascriptInterface
        public void callNativeFunction(String args, String params, String callback) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Integer code = (Integer) jsonObject.get("code");
                if (1 == code) {
                    String id = (String) jsonObject.get("id");
                    // Saved before the picker opens because the image result arrives much later,
                    // in the Luban success callback.
                    imgCallbackId = id;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the dialog after the first request instead of inflating a new
                            // one.
                            if (pickerDialog != null) {
                                pickerDialog.show();
                            } else {
                                showPickDialog();
                            }
                        }
                    });
                } else if (2 == code) {
                    //返回token
                    final String mJs = "javascript:receiveToken(" + "\"" + getIntent().getExtras().getString("token") + "\"" + ")";
                    // The check runs when the post executes, so the token reaches the page only if
                    // the page showing at that moment still has the home origin.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isHomeOrigin(webView.getUrl())) {
                                webView.loadUrl(mJs);
                            }
                        }
                    });
                } else if (3 == code) {
                    finish();
                } else if (5 == code) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Targets a fixed activity by package and class name rather than resolving the
                    // VIEW action.
                    intent.setClassName("com.pelrimex.sdk.finance", "com.pelrimex.sdk.finance.login.LoginSmoothActivity");
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // Malformed params are logged and the call is dropped.
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void callNativeFunction(String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetWork.getBankParams(getIntent().getExtras().getString("token"), QuickPayActivity.this);
                }
            });
        }
    }

    /**
     * Bottom sheet with camera, album and cancel entries; every entry dismisses the sheet whether
     * or not the action could start.
     */
    private void showPickDialog() {
        pickerDialog = new Dialog(this, R.style.finance_BottomDialog);
        View popupView = LayoutInflater.from(this).inflate(R.layout.finance_select_picture_dialog, null);
        pickerDialog.setContentView(popupView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
        // Sets the width to the full display width so the sheet spans the screen.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        popupView.setLayoutParams(layoutParams);
        pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        pickerDialog.getWindow().setWindowAnimations(R.style.finance_BottomDialog);
        pickerDialog.show();

        popupView.findViewById(R.id.text_dialog_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the camera permission, request code 37 is used, and
                // onRequestPermissionsResult opens the camera once it is granted.
                if (!permissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                    permissionHelper.requestPermission(Manifest.permission.CAMERA, 37);
                } else {
                    openCamera();
                }
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.text_dialog_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album entry is gated on external-storage write permission under request code
                // 38.
                if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 38);
                } else {
                    openAlbum();
                }
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
            }
        });
        popupView.findViewById(R.id.text_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
            }
        });
    }

    private void openCamera() {
        if (CameraUtil.isSdCardAvailable()) {
            // A millisecond timestamp names the file in the external storage root, e.g. 1234.jpg
            // for time 1234.
            String fileName = System.currentTimeMillis() + ".jpg";
            String path = Environment.getExternalStorageDirectory().getPath();
            photoFile = new File(path + "/" + fileName);
            photoUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".xljrProvider", photoFile);
            }
            CameraUtil.startCamera(this, photoUri, 1003);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
        }
    }

    public void openAlbum() {
        CameraUtil.pickFromAlbum(this, 1004);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 37:
                // If the first result is a grant, the action that asked for the permission is
                // retried; otherwise the settings dialog is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    permissionHelper.showSettingsDialog();
                }
                break;
            case 38:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    permissionHelper.showSettingsDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result needs RESULT_OK and a known photoFile; its path goes to
        // ClipPictureActivity under "uri", with 1005 as the crop request code.
        if (requestCode == 1003 && resultCode == RESULT_OK && photoFile != null) {
            Intent intent = new Intent(this, ClipPictureActivity.class);
            intent.putExtra("uri", photoFile.getPath());
            startActivityForResult(intent, 1005);
        } else if (requestCode == 1004) {
            // The album branch does not check resultCode; a cancelled pick arrives with null data
            // and is skipped here.
            if (data != null) {
                Uri uri = data.getData();
                Intent intent = new Intent(this, ClipPictureActivity.class);
                // Turns the returned content Uri into a file path, because the crop screen takes a
                // path.
                intent.putExtra("uri", ImageUtil2.getRealPathFromUri(this, uri));
                startActivityForResult(intent, 1005);
            }
        } else if (requestCode == 1005) {
            // 裁剪后回调
            if (data != null) {
                String bitmapPath = data.getStringExtra("bitmapPath");
                // The cropped image path arrives as "bitmapPath"; ignoreBy(100) makes Luban leave
                // files under about 100 KB uncompressed.
                Luban.with(this).load(bitmapPath).ignoreBy(100).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is decoded and Base64-encoded, then passed with the
                        // stored callback id to the page's getImgUrl function.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        String img = bitmapToBase64(bitmap);
                        String mJs = "javascript:getImgUrl(\"" + imgCallbackId + "\",\"" + img + "\")";
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(mJs);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, nothing is sent back to the page.
                        Logger.i("图片压缩失败");
                    }
                }).launch();
            } else {
                Logger.e("裁剪图片后...data=null");
            }
        }
    }

    public void sendBankCallback(String json) {
        // The JSON is placed inside single quotes, so the page's bankCallback receives it as one
        // string argument.
        final String mJs = "javascript:bankCallback(" + "\'" + json + "\'" + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isHomeOrigin(webView.getUrl())) {
                    webView.loadUrl(mJs);
                }
            }
        });
    }

    private boolean isHomeOrigin(String pageUrl) {
        if (pageUrl == null || homeUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri home = Uri.parse(homeUrl);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(page.getHost())
                && home.getPort() == page.getPort();
    }

    public void sendMainEntry() {
        // Gson builds an object such as {"token":"t","theme":"d"} from the intent extras, and it
        // is passed quoted as the one argument to mainEntry.
        JsonObject param = new JsonObject();
        param.addProperty("token", getIntent().getExtras().getString("token"));
        param.addProperty("theme", getIntent().getExtras().getString("theme"));
        String token = getIntent().getExtras().getString("token");

        final String mJs = "javascript:mainEntry(" + "\'" + param.toString() + "\'" + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (isHomeOrigin(webView.getUrl())) {
                    webView.loadUrl(mJs);
                }
            }
        });
    }

    /**
     * Encodes the bitmap as quality-100 JPEG in Base64; NO_WRAP keeps the output on one line so it
     * fits inside a JavaScript string literal, and a null bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // still returns the full JPEG after close.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The second flush and close in finally are harmless on this stream type.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
