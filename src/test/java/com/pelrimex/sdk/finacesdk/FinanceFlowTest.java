/*
 * Runs the finance SDK's flows under Robolectric against the server held by ServerRule. Getting a
 * token opens QuickPayActivity, and the page's bank call opens registration, then the loan page,
 * then a JavaScript callback. The image request goes through camera or album, clipping and base64.
 * Seeded users come from user(), and QuickPayActivity is reached through quickPay(). Started
 * activities are read from the shadow of the activity that started them, and asynchronous results
 * are awaited with ServerRule.awaitMain.
 */
package com.pelrimex.sdk.finacesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.pelrimex.sdk.finacesdk.activity.ClipPictureActivity;
import com.pelrimex.sdk.finacesdk.activity.QuickPayActivity;
import com.pelrimex.sdk.finacesdk.api.ApiClient;
import com.pelrimex.sdk.finacesdk.api.LoanParamsCallback;
import com.pelrimex.sdk.finacesdk.bean.BankParamsBean;
import com.pelrimex.sdk.finacesdk.net.NetWork;
import com.pelrimex.sdk.finacesdk.net.Theme;
import com.pelrimex.sdk.finacesdk.unitedbank.activity.CarChangeActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.activity.LoanRequestActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.activity.RegistrationActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.CarChangeUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.entity.SerializableMap;
import com.pelrimex.sdk.finacesdk.unitedbank.plugin.UnitedBankPlugin;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.FinanceApi;
import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finance SDK's jobs: token, bank params and the UnitedBank pages, QuickPay's pictures. */
@RunWith(RobolectricTestRunner.class)
public class FinanceFlowTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own ServerRule and
     * data.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private static final String PARTNER = "motorcade";
    private static final String PHONE = "13800001111";

    /**
     * Seeds a logged-in user with a profile under FinanceApi.PROFILE. The account, ID number and
     * plate set here are what later tests find in the registration URL and the loan parameters.
     * loanParamsWithoutProfileToast skips this step to get a user with no profile.
     */
    private Store.User user() {
        Store.User u = server.loggedInUser(PHONE, "123456", "张三");
        Map<String, Object> car = new HashMap<>();
        car.put("plateNo", "浙A12345");
        car.put("drivePic", "https://img.example/drive.jpg");
        car.put("vehiclePic", "https://img.example/vehicle.jpg");
        List<Object> cars = new ArrayList<>();
        cars.add(car);
        Map<String, Object> profile = new HashMap<>();
        profile.put("bankName", "联合银行");
        profile.put("accountNo", "6222000011112222");
        profile.put("certNo", "330102199001011234");
        profile.put("certPic", "https://img.example/front.jpg");
        profile.put("certInvPic", "https://img.example/back.jpg");
        profile.put("personalPic", "https://img.example/me.jpg");
        profile.put("vehicles", cars);
        u.extra.put(FinanceApi.PROFILE, profile);
        return u;
    }

    /** As the home screen's ETC item calls it. */
    private Intent etc(String partnerKey) {
        // A bare Activity acts as the caller, so the started Intent can be read from its shadow.
        // Null means nothing was started, as happens with a rejected key.
        Activity home = Robolectric.setupActivity(Activity.class);
        NetWork.getToken(home, PARTNER, partnerKey, PHONE, "my56", 1, NetWork.ServiceType.DEBUG);
        return shadowOf(home).getNextStartedActivity();
    }

    private QuickPayActivity quickPay() {
        // Uses the key registered for PARTNER in FinanceApi.PARTNERS, so the token request
        // succeeds.
        Intent intent = etc(FinanceApi.PARTNERS.get(PARTNER));
        return Robolectric.buildActivity(QuickPayActivity.class, intent).setup().get();
    }

    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    private static CordovaWebViewImpl.Bridge cordova(Activity a) {
        // Cordova's page-to-native calls go through the interface named _cordovaNative; calling
        // exec on it lets these tests act as the page's JavaScript.
        return (CordovaWebViewImpl.Bridge) shadowOf(web(a, R.id.cordova_webview)).getJavascriptInterface("_cordovaNative");
    }

    @Test
    public void tokenOpensQuickPayAndWrongKeyToasts() {
        user();
        Intent intent = etc(FinanceApi.PARTNERS.get(PARTNER));
        assertEquals(QuickPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Theme.MYW, intent.getStringExtra("theme"));
        assertEquals(1, intent.getIntExtra("id", 0));
        // Only the token's length is checked, not its value.
        assertEquals(32, intent.getStringExtra("token").length());

        // A wrong key starts nothing and reports through a toast instead.
        assertNull(etc("wrong-key"));
        assertEquals("合作方密钥错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void egsJobOpensQuickPayWithItsPhonesTokenAndUnknownJobToasts() {
        user();
        // Registers job EGS100 as belonging to PHONE, so a token for that job should resolve to
        // this user.
        FinanceApi.addEgsJob(server.get(), "EGS100", PHONE);
        Activity caller = Robolectric.setupActivity(Activity.class);
        NetWork.getTokenForEGS(caller, PARTNER, FinanceApi.PARTNERS.get(PARTNER), "EGS100", "my56", 1, NetWork.ServiceType.DEBUG);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(QuickPayActivity.class.getName(), intent.getComponent().getClassName());
        final String[] mobile = new String[1];
        // The mobile returned for the token shows it was issued for the job's phone. The assertion
        // right after requires the callback to have run before getLoanParams returns.
        ApiClient.getInstance().getLoanParams(intent.getStringExtra("token"), new LoanParamsCallback() {
            @Override
            public void onGetBankParamsSuccess(BankParamsBean bean) {
                mobile[0] = bean.getMobile();
            }

            @Override
            public void onGetBankParamsError(Throwable e) {
            }

            @Override
            public void onGetBankParamsFailed(String code, String msg) {
            }
        });
        assertEquals(PHONE, mobile[0]);

        // An unknown job gets the generic network-error toast, not a message of its own.
        NetWork.getTokenForEGS(caller, PARTNER, FinanceApi.PARTNERS.get(PARTNER), "EGS404", "my56", 1, NetWork.ServiceType.DEBUG);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankParamsOpenRegistrationThenLoanRequestWithTheAccount() throws Exception {
        user();
        QuickPayActivity pay = quickPay();
        WebView payWeb = web(pay, R.id.webview);
        ((QuickPayActivity.JsBridge) shadowOf(payWeb).getJavascriptInterface("JKEventHandler")).callNativeFunction("bank");

        // The bank call on the JKEventHandler bridge starts the registration page from the
        // QuickPay activity.
        Intent regIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), regIntent.getComponent().getClassName());
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, regIntent).setup().get();
        String url = shadowOf(web(reg, R.id.cordova_webview)).getLastLoadedUrl();
        // Profile values from user() must appear as URL parameters: IdNo from certNo, AcNo from
        // accountNo, MobilePhone from the phone, plus a WJnlNo starting with W.
        assertTrue(url, url.startsWith("http://203.0.113.5:9081/portal/CreateLoanAcctPre.do?"));
        assertTrue(url, url.contains("&IdNo=330102199001011234") && url.contains("&MobilePhone=" + PHONE)
                && url.contains("&AcNo=6222000011112222")
                && url.contains("&WJnlNo=W"));
        // 6 is the length of "&Sign=". Everything after it must be neither empty nor the text
        // null.
        String sign = url.substring(url.indexOf("&Sign=") + 6);
        assertFalse(sign, sign.isEmpty() || "null".equals(sign));

        // Acts as the page finishing registration; the first object in the argument array carries
        // the new account number and journal number.
        cordova(reg).exec("UnitedBankPlugin", "registration", "UnitedBankPlugin0",
                "[{\"PAccNo\":\"62000777\",\"JnlNo\":\"J1\"}]");
        assertTrue(reg.isFinishing());
        // The loan page is started from the QuickPay activity, not from the finishing registration
        // page, so it is read from pay's shadow.
        Intent loanIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoanRequestActivity.class.getName(), loanIntent.getComponent().getClassName());
        Map<String, String> loan = ((SerializableMap) loanIntent.getSerializableExtra(
                UnitedBankPlugin.UNITEDBANK_PLUGIN_PARAM)).getMap();
        assertEquals("62000777", loan.get("PAccNo"));
        // CarNo_0 is the plateNo of the profile's first vehicle.
        assertEquals("浙A12345", loan.get("CarNo_0"));

        LoanRequestActivity loanPage = Robolectric.buildActivity(LoanRequestActivity.class, loanIntent).setup().get();
        // An empty argument array is enough for loanRequest; the result is posted back to the
        // QuickPay page.
        cordova(loanPage).exec("UnitedBankPlugin", "loanRequest", "UnitedBankPlugin1", "[]");
        // Waits on the main looper for the bankCallback script. String.valueOf turns a null URL,
        // before anything loads, into the text null instead of throwing.
        ServerRule.awaitMain(() -> String.valueOf(shadowOf(payWeb).getLastLoadedUrl()).startsWith("javascript:bankCallback"));
        // The callback carries the registration result plus code 0000.
        assertTrue(shadowOf(payWeb).getLastLoadedUrl().contains("\"PAccNo\":\"62000777\",\"JnlNo\":\"J1\",\"code\":\"0000\""));
    }

    @Test
    public void registrationWithoutAccountStops() {
        user();
        QuickPayActivity pay = quickPay();
        ((QuickPayActivity.JsBridge) shadowOf(web(pay, R.id.webview)).getJavascriptInterface("JKEventHandler"))
                .callNativeFunction("bank");
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();

        // A registration result with Next but no PAccNo still closes the page, but it opens no
        // loan page.
        cordova(reg).exec("UnitedBankPlugin", "registration", "UnitedBankPlugin0", "[{\"Next\":\"1\"}]");
        assertTrue(reg.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void loanParamsWithoutProfileToast() {
        // A user without the profile extra, so bank parameters cannot be built.
        server.loggedInUser(PHONE, "123456", "张三");
        QuickPayActivity pay = quickPay();
        ((QuickPayActivity.JsBridge) shadowOf(web(pay, R.id.webview)).getJavascriptInterface("JKEventHandler"))
                .callNativeFunction("bank");
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("请先完善开户资料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startCarChangeOpensItsPage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        List<Map<String, String>> cars = new ArrayList<>();
        Map<String, String> car = new HashMap<>();
        car.put("carNo", "浙B54321");
        car.put("carPhoto", "https://img.example/car.jpg");
        cars.add(car);
        final String[] done = new String[1];
        // Starts the car change flow directly from a plain host activity, with one car and a
        // callback.
        UnitedBankPlugin.getInstance().startCarChange(host, "330102199001011234", "62000777", "W9", cars,
                new CarChangeUnitedBankCallback() {
                    @Override
                    public void onCompleted(boolean result, String resultData) {
                        done[0] = result + resultData;
                    }
                });
        Intent intent = shadowOf(host).getNextStartedActivity();
        CarChangeActivity page = Robolectric.buildActivity(CarChangeActivity.class, intent).setup().get();
        String url = shadowOf(web(page, R.id.cordova_webview)).getLastLoadedUrl();
        // The car number is URL-encoded as UTF-8, and Count matches the one-entry car list.
        assertTrue(url, url.contains("/portal/AddCarApply.do?") && url.contains("&CarNo_0=%E6%B5%99B54321")
                && url.contains("&Count=1") && url.contains("&PAccNo=62000777"));

        cordova(page).exec("UnitedBankPlugin", "carChange", "UnitedBankPlugin0", "[\"ok\"]");
        // The callback received result true and data ok, joined here as trueok.
        assertEquals("trueok", done[0]);
    }

    @Test
    public void pageCallsOnTheBridgesOwnThreadShowThePickerAndStartRegistration() throws Exception {
        user();
        QuickPayActivity pay = quickPay();
        final QuickPayActivity.JsBridge bridge = (QuickPayActivity.JsBridge) shadowOf(web(pay, R.id.webview))
                .getJavascriptInterface("JKEventHandler");
        final Throwable[] thrown = new Throwable[1];
        // Calls the bridge from a separate thread, as WebView does for JavaScript interface
        // methods, so the bridge has to move UI work to the main thread itself.
        Thread pageThread = new Thread(() -> {
            try {
                // The three-argument form with code 1 and id img7 is the picture request the photo
                // tests below also use; it shows the camera or album dialog.
                bridge.callNativeFunction("", "{\"code\":1,\"id\":\"img7\"}", "");
                bridge.callNativeFunction("bank");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        pageThread.start();
        pageThread.join();
        // Null here means neither call threw off the main thread.
        assertNull(thrown[0]);
        // The activity start from the bank call arrives later, on the main looper.
        ServerRule.awaitMain(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.text_dialog_album) != null));
        assertEquals(RegistrationActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledPhotoOpensNoClipScreen() {
        user();
        QuickPayActivity pay = quickPay();
        // With camera permission granted and storage mounted, choosing the camera option is
        // expected to start the capture intent for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((QuickPayActivity.JsBridge) shadowOf(web(pay, R.id.webview)).getJavascriptInterface("JKEventHandler"))
                .callNativeFunction("", "{\"code\":1,\"id\":\"img7\"}", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_camera).performClick();
        Intent camera = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Clears what was started so far, so the check below sees only what the cancelled result
        // starts.
        shadowOf(pay).clearNextStartedActivities();
        // RESULT_CANCELED with no data must not open the clipping screen.
        shadowOf(pay).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /**
     * NATIVE graphics mode makes Bitmap encode and decode real pixels, which the size checks at
     * the end depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsClippedCompressedAndSentAsBase64() throws Exception {
        user();
        QuickPayActivity pay = quickPay();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView payWeb = web(pay, R.id.webview);
        ((QuickPayActivity.JsBridge) shadowOf(payWeb).getJavascriptInterface("JKEventHandler"))
                .callNativeFunction("", "{\"code\":1,\"id\":\"img7\"}", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_album).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;

        // A 2000 x 1500 picture of random opaque pixels with a fixed seed of 7, so every run is
        // the same and the JPEG does not shrink to a trivial size.
        int[] pixels = new int[2000 * 1500];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // OR with 0xFF000000 sets full alpha, and nextInt(0xFFFFFF) gives the RGB part.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Returns the saved file's Uri as the album pick result, which should start the clip
        // screen for a result.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent clipIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
        clip.findViewById(R.id.finance_clip_ok).performClick();
        // Hands the clip screen's result back to QuickPay, as the platform would after the clip
        // screen finishes.
        shadowOf(pay).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        ServerRule.awaitMain(() -> String.valueOf(shadowOf(payWeb).getLastLoadedUrl()).startsWith("javascript:getImgUrl"));
        String js = shadowOf(payWeb).getLastLoadedUrl();
        String prefix = "javascript:getImgUrl(\"img7\",\"";
        assertTrue(js.startsWith(prefix));
        assertFalse("the script's string literal holds no line break", js.contains("\n"));
        // Drops the prefix and the closing ") (two characters) to leave only the base64 text.
        byte[] jpeg = Base64.decode(js.substring(prefix.length(), js.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(sent);
        // The 2000 x 1500 source comes back at 1280 x 1280, so the clip and compress steps change
        // both its size and its shape.
        assertEquals(1280, sent.getWidth());
        assertEquals(1280, sent.getHeight());
    }
}
