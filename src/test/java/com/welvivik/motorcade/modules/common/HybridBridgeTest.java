/*
 * Exercises the JavaScript bridge of the web-page screens without running any script: send fetches
 * the object registered as "mobileAgent", calls sendMessage with an action and its JSON options as
 * a page would, then drains the main looper so work the bridge posts has run. Each test then
 * checks what Robolectric recorded, such as started intents, results, toasts, dialogs, view
 * visibility or the last JavaScript evaluated. Tests that need a session call logIn first; the
 * upload tests go through the ServerRule server and wait for the page callback with awaitMain.
 */
package com.welvivik.motorcade.modules.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.welvivik.hybrid.BaseInjectJsMobileAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.user.LoginActivity;
import com.welvivik.motorcade.modules.welcomePage.WelcomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.ServerRule;
import standin.Store;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Page actions, sent to the injected "mobileAgent" as a page sends them, reach the screen's
 * handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
public class HybridBridgeTest {
    /**
     * Page loaded by webviewActivity; the bridge actions are sent as if they came from it.
     */
    private static final String PAGE = "http://h5.example:18080/driverh5/car-myMotorcade/chooseCar.html";

    @Rule
    public ServerRule server = new ServerRule();

    private void logIn() {
        // Signs a user in on the rule's server for the actions that need a session.
        Store.User user = server.signedIn("13800000002", "secret2", "李四");
    }

    /** What the page does: window.mobileAgent.sendMessage(action, JSON.stringify(options), ''). */
    private static void send(WebView webView, String action, String options) {
        ((BaseInjectJsMobileAgent) shadowOf(webView).getJavascriptInterface("mobileAgent")).sendMessage(action, options, "");
        // sendMessage may hand work to the main thread, so the queue is drained before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        // setup() drives the screen through create, start and resume, so its WebView and bridge
        // exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity webviewActivity() {
        return start(WebviewActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "选择车队"));
    }

    @Test
    public void welcomeGuideLastStepOpensMainScreenWhenLoggedIn() {
        logIn();
        Activity welcome = start(WelcomePageActivity.class, null);
        // goPage with MAIN_PAGE and a signed-in user must open the main screen flagged IS_FIRST
        // and close the guide.
        send(H5ScreensTest.webViewOf(welcome), "goPage", "{\"pageName\":\"MAIN_PAGE\"}");
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_FIRST", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeGuideLastStepOpensLoginWithoutUser() {
        // With no current user, the same action opens the login screen instead, flagged as coming
        // from the splash.
        UserInfoManager.clearCurrentUser();
        Activity welcome = start(WelcomePageActivity.class, null);
        send(H5ScreensTest.webViewOf(welcome), "goPage", "{\"pageName\":\"MAIN_PAGE\"}");
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_FROM_SPLASH_LOGIN", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void closeFinishesTheScreen() {
        Activity activity = webviewActivity();
        // close takes no options, so null is sent.
        send(H5ScreensTest.webViewOf(activity), "close", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setResultReturnsTheParams() {
        Activity activity = webviewActivity();
        // params is itself a string holding escaped JSON; the screen must return the inner JSON
        // unescaped in the result's "params" extra.
        send(H5ScreensTest.webViewOf(activity), "setResult", "{\"params\":\"{\\\"teamId\\\":\\\"7\\\",\\\"teamName\\\":\\\"一队\\\"}\"}");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("{\"teamId\":\"7\",\"teamName\":\"一队\"}", shadow.getResultIntent().getStringExtra("params"));
    }

    @Test
    public void openNewWindowOpensAWebviewWithUrlAndTitle() {
        Activity activity = webviewActivity();
        // An empty tag still opens a new WebviewActivity carrying the page's url and title.
        send(H5ScreensTest.webViewOf(activity), "openNewWindow", "{\"url\":\"http://h5.example:18080/a.html\",\"title\":\"详情\",\"tag\":\"\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5.example:18080/a.html", next.getStringExtra("url"));
        assertEquals("详情", next.getStringExtra("title"));
    }

    @Test
    public void shareStartsWeChatOnlyWhenItIsInstalled() {
        logIn();
        Activity activity = webviewActivity();
        String options = "{\"title\":\"车队\",\"desc\":\"加入\",\"url\":\"http://h5.example:18080/s.html?token=t\",\"iconUrl\":\"\",\"sharetype\":1}";
        send(H5ScreensTest.webViewOf(activity), "share", options);
        // Without the chat app's package installed, share only shows a toast and starts nothing.
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager makes the next share go through.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        send(H5ScreensTest.webViewOf(activity), "share", options);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        // The shared text joins title, desc and url with newlines; the empty iconUrl adds nothing.
        assertEquals("车队\n加入\nhttp://h5.example:18080/s.html?token=t", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showErrorViewHidesThePage() {
        logIn();
        Activity activity = start(RecommendActivity.class, null);
        WebView webView = H5ScreensTest.webViewOf(activity);
        // The error action must hide the WebView, leaving the screen's own error display in its
        // place.
        send(webView, "showErrorView", "{\"errCode\":\"500\",\"errText\":\"x\"}");
        // A second idle runs anything the handler posted while the first idle was running.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void pageNotHandlingBackKeyLetsTheScreenGoBack() {
        Activity activity = webviewActivity();
        // the page's answer to callWindowFun('onBackKeyDown'): it returned false
        send(H5ScreensTest.webViewOf(activity), "callWindowFunCallback", "{\"result\":[\"false\"],\"action\":\"onBackKeyDown\",\"params\":\"1\",\"state\":0}");
        // The callback's result of "false" means the page did not handle the back key, so the
        // screen must handle it and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The page asks for a picture to upload, and the user picks one from the album. */
    private static WebView pickForUpload(Activity activity, byte[] picture) {
        // Sends the upload request, picks the album option in the dialog it shows, and returns the
        // picked image as the gallery would, with a content Uri whose bytes the resolver can now
        // read.
        WebView webView = H5ScreensTest.webViewOf(activity);
        // The two names are the page functions the screen calls back on success and on failure.
        send(webView, "selectImageAndUpload", "{\"successCallBackName\":\"uploaded\",\"failedCallBackName\":\"failed\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        Uri uri = Uri.parse("content://media/external/images/media/8");
        // Registers the picture's bytes under the Uri, so reading it through the content resolver
        // returns them.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        return webView;
    }

    @Test
    public void selectImageAndUploadSendsTheChosenPictureAndTellsThePageItsUrl() throws Exception {
        logIn();
        WebView webView = pickForUpload(webviewActivity(), new byte[]{1, 2, 3});
        // Success calls the page's "uploaded" function with the stored file's http URL.
        awaitMain(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("uploaded('http://"));
    }

    @Test
    public void aRefusedUploadTellsThePageTheServersMessage() throws Exception {
        logIn();
        WebView webView = pickForUpload(webviewActivity(), new byte[0]);
        // An empty picture is refused by the server, and its message is passed to the page's
        // "failed" function.
        awaitMain(() -> "failed('缺少文件');".equals(shadowOf(webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void closingThePageWhileItsUploadRunsLeavesTheAnswerUnused() {
        logIn();
        // Makes AsyncTask work run inline on the calling thread, so the upload has finished before
        // the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<WebviewActivity> page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", PAGE).putExtra("title", "选择车队")).setup();
        pickForUpload(page.get(), new byte[]{1, 2, 3});
        // Destroying the screen after the upload and then idling delivers any answer to a page
        // that no longer exists; the test passes if nothing throws.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPagesFileChooserHandsTheCameraAContentUriAndGivesThePageThePhoto() {
        Activity activity = webviewActivity();
        WebView webView = H5ScreensTest.webViewOf(activity);
        // Array holder so the callback lambda can store the Uris it is given.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first initial intent in the chooser is the camera capture, whose output extra says
        // where the photo is to be written.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A null result intent stands for a camera capture, so the page must get the output Uri
        // the screen created.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(output, chosen[0][0]);
    }

    @Test
    public void aPageConfirmIsAnsweredByItsButtonsAndNotClosedByBack() {
        WebView webView = H5ScreensTest.webViewOf(webviewActivity());
        // A bare JsResult with no receiver is enough for checking whether confirm or cancel was
        // called on it.
        JsResult result = new JsResult(null);
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, PAGE, "确定删除?", result);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back must leave the confirm dialog showing, so the page always gets an answer from one
        // of its buttons.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
