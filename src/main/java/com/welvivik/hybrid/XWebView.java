/*
 * Configures a WebView for app pages and connects it both ways. XWebViewClient and the inner
 * WebChromeClient forward page-finished, error and title events to the IXWebViewListener.
 * addMobileAgentObject attaches an agent and exposes it as a window object, and invokeJsScript
 * runs script on the main thread. A file chooser request from the page becomes a chooser intent, a
 * gallery pick plus a camera capture into a FileProvider uri, handed to the TakePhotoListener.
 * When a listener is unset, its events are dropped.
 */
package com.welvivik.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * WebView for the app's H5 pages: reports page events to an IXWebViewListener, exposes agents to
 * the page (addMobileAgentObject), runs script in the page (invokeJsScript) and hands the page's
 * file choosers to a TakePhotoListener.
 */
public class XWebView extends WebView {

    /**
     * Read by both inner clients at the moment each event arrives, so it may be set or replaced
     * after loading starts.
     */
    private IXWebViewListener webViewListener;
    private TakePhotoListener takePhotoListener;

    public XWebView(Context context) {
        // Both short constructors go through the three-argument one with initSettings true.
        this(context, null, true);
    }

    public XWebView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    /**
     * initSettings: switch on JavaScript, DOM storage and the app's clients.
     */
    public XWebView(Context context, AttributeSet attrs, boolean initSettings) {
        super(context, attrs);
        // With initSettings false nothing is configured: JavaScript stays off and no client is
        // set, so agents and listeners receive nothing until the caller sets them up.
        if (initSettings) {
            initSettings();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Both clients are inner classes of this view, which is how they reach webViewListener and
        // takePhotoListener.
        setWebViewClient(new XWebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    @SuppressLint("JavascriptInterface")
    public void addMobileAgentObject(BaseMobileAgent agent, String name) {
        // attach comes first, so the agent can reach this view before the page calls it; name
        // becomes the window property, e.g. mobileAgent as the page scripts use.
        agent.attach(this);
        addJavascriptInterface(agent, name);
    }

    public void setWebViewListerner(IXWebViewListener listener) {
        this.webViewListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * Runs the script in the page, on the main thread.
     */
    public void invokeJsScript(final String js) {
        // A null or empty script does nothing.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // WebView calls belong on the main thread; from any other thread the method posts itself
        // to the view's queue and runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    invokeJsScript(js);
                }
            });
            return;
        }
        // API 19 and up uses evaluateJavascript, with no result callback; older versions load a
        // javascript: url instead.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    public class XWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webViewListener != null) {
                webViewListener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webViewListener != null) {
                webViewListener.onReceiveError(errorCode, description, failingUrl);
            }
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViewListener != null) {
                webViewListener.onReceiveTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false leaves the request to the WebView's default handling, so the page
            // gets no chooser.
            if (takePhotoListener == null) {
                return false;
            }
            // getExternalFilesDir is null when external storage is unavailable, and the cache dir
            // is used then; the millisecond timestamp names each photo file.
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The authority is the process name plus a fixed suffix; getUriForFile throws unless a
            // FileProvider with that authority covers the chosen dir.
            Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationInfo().processName + ".xljrProvider",
                    new File(dir == null ? getContext().getCacheDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            // The chooser lists apps for the image pick and, through EXTRA_INITIAL_INTENTS, offers
            // the camera capture as an extra choice.
            Intent chooser = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            // The old-API callback is passed as null here. Returning true tells the WebView the
            // listener now owns filePathCallback and must call it, with null on cancel, before
            // another chooser can open.
            takePhotoListener.takePhoto(chooser, null, filePathCallback, imageUri);
            return true;
        }
    }

    /**
     * Starts the chooser intent; the result goes to valueCallback (old pages) or
     * valueCallbackAboveL, imUri being where a taken photo is written.
     */
    public interface TakePhotoListener {
        void takePhoto(Intent intent, ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> valueCallbackAboveL, Uri imUri);
    }
}
