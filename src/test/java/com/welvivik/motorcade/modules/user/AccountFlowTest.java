/*
 * Drives the account flows end to end under Robolectric: each test starts the app from its
 * launcher intent or from a built LoginActivity, then walks from screen to screen by typing into
 * fields, clicking views and following each activity the app asks to start. Navigation goes
 * through follow, which waits for the next intent the application shadow records, checks its class
 * and builds that activity with the same intent, so every step depends on the previous screen
 * having started the expected activity first. Image-captcha and SMS codes are read from the server
 * rule's store, and results are checked both on screen (toasts, intent extras, dialogs) and in
 * that store (users, names, passwords, tokens).
 */
package com.welvivik.motorcade.modules.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.updatelibrary.AppInfo;
import com.example.updatelibrary.UpdateDialogActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.entity.CommonConstants;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.foundation.utils.LocalStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

import standin.ServerRule;
import standin.Store;
import standin.UpdateApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and the account screens, each run from the manifest's launcher activity as a
 * user would go, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
public class AccountFlowTest {
    /**
     * One number shared by all tests; picture and sms look codes up by this key, so a flow that
     * types another number into a captcha field would make them wait for a code that never
     * arrives.
     */
    private static final String PHONE = "13912345678";

    /**
     * A JUnit rule, so each test method gets its own server and store; tests seed users through
     * server.store() before starting screens.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so start-up code that checks the phone-state
        // permission sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstStartShowsWelcomeGuideWhoseLastStepLeadsToLogin() throws Exception {
        launch();
        // On a first start the launcher activity forwards to the welcome page rather than to
        // login; follow fails if any other class is started first.
        Activity welcome = follow("com.welvivik.motorcade.modules.welcomePage.WelcomePageActivity");
        WebView page = find(welcome.getWindow().getDecorView(), WebView.class);
        // what the guide's last step sends: mobileAgent.sendMessage('goPage', '{"pageName":"MAIN_PAGE"}', '')
        Object agent = shadowOf(page).getJavascriptInterface("mobileAgent");
        // The object registered under "mobileAgent" is called by reflection, so the test reaches
        // the same Java handler the page script would call without depending on that object's
        // class.
        agent.getClass().getMethod("sendMessage", String.class, String.class, String.class)
                .invoke(agent, "goPage", "{\"pageName\":\"MAIN_PAGE\"}", "");
        Activity login = follow(LoginActivity.class);
        // The extra marks that login was reached from the start sequence rather than from inside
        // the app.
        assertTrue(login.getIntent().getBooleanExtra(CommonConstants.IS_FROM_SPLASH_LOGIN, false));
    }

    @Test
    public void newPhoneRegistersLogsInAndLogsOut() throws Exception {
        Activity login = startToLogin();
        click(login, R.id.login_tv_regist);
        Activity regist = follow(RegistActivity.class);
        type(regist, R.id.regist_et_account, PHONE);
        type(regist, R.id.regist_et_name, "王五");
        type(regist, R.id.et_pwd, "abc123");
        // picture clears any stored image code for PHONE, clicks the captcha image so the screen
        // requests a new one, and returns the code the server recorded.
        type(regist, R.id.regist_et_yzm, picture(() -> click(regist, R.id.regist_iv_yzm)));
        click(regist, R.id.regist_bt_regist);
        Activity registPhone = follow(RegistPhoneActivity.class);
        // sms waits until the previous click has made the server store an SMS code for PHONE, then
        // returns it.
        type(registPhone, R.id.regist_phone_et_yzm, sms());
        click(registPhone, R.id.regist_phone_bt_regist);
        awaitToast("注册成功");
        // Checks the server side as well, so a toast shown without the user being stored would
        // still fail.
        assertEquals("王五", server.store().usersByPhone.get(PHONE).name);

        // The first login activity object is driven again; registration returns to it instead of
        // starting a new login screen.
        passwordLogin(login, "abc123");
        Activity main = follow(MainActivity.class);
        click(main, R.id.main_tab_mine);
        click(main, R.id.mine_rl_account);
        Activity settings = follow("com.welvivik.motorcade.modules.user.SettingAccountActivity");
        click(settings, R.id.btn_quit);
        // The quit button only opens a confirm dialog; its positive button is what logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        follow(LoginActivity.class);
        assertNull(UserInfoManager.getCurrentUserBaseInfo());
        // The local user is cleared at once, but the server token is cleared by a request that
        // finishes later, hence the wait.
        ServerRule.awaitMain(() -> server.store().usersByPhone.get(PHONE).token == null);
    }

    @Test
    public void smsCodeLoginThenSecondStartGoesStraightToMain() throws Exception {
        // Seeding an existing user makes the SMS login end in main rather than in the
        // complete-info screen used by smsLoginOfANewNumberCompletesNameAndPassword.
        Store.User user = server.store().addUser(PHONE, "abc123", "赵六");
        Activity login = startToLogin();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1);
        // Typing the phone number is what brings up the image captcha on this page, so it runs
        // inside picture, after picture has removed any earlier code.
        type(login, R.id.et_img_yzm, picture(() -> type(login, R.id.phone_et_account, PHONE)));
        click(login, R.id.phone_tv_yzm);
        type(login, R.id.phone_et_pwd, sms());
        click(login, R.id.phone_bt_login);
        follow(MainActivity.class);
        assertEquals(user.token, UserInfoManager.getCurrentUserBaseInfo().getToken());

        // A second launch in the same test: the saved login makes the start sequence go straight
        // to main, and the extra records that it came from start.
        launch();
        Activity main = follow(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra(CommonConstants.IS_FROM_SPLASH_MAIN, false));
    }

    @Test
    public void aRecreatedLoginScreenTakesARegisteredNumberIntoQuickLogin() throws Exception {
        server.store().addUser(PHONE, "abc123", "赵六");
        // setup runs the lifecycle to resumed; recreate rebuilds the activity as after a
        // configuration change, and controller.get() returns the new instance, whose fields are
        // checked at the end.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.recreate();
        Activity login = controller.get();
        click(login, R.id.login_tv_regist);
        Activity regist = follow(RegistActivity.class);
        regist.findViewById(R.id.regist_et_account).requestFocus();
        type(regist, R.id.regist_et_account, PHONE);
        // Moving focus from the account field to the name field is what the test relies on to make
        // the screen ask the server about the typed number.
        regist.findViewById(R.id.regist_et_name).requestFocus();
        // The dialog for an already registered number appears only after that server answer; its
        // positive button sends the number back to the recreated login screen.
        ServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.phone_et_account)).getText().toString());
    }

    @Test
    public void smsLoginOfANewNumberCompletesNameAndPassword() throws Exception {
        Activity login = startToLogin();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1);
        type(login, R.id.et_img_yzm, picture(() -> type(login, R.id.phone_et_account, PHONE)));
        click(login, R.id.phone_tv_yzm);
        type(login, R.id.phone_et_pwd, sms());
        click(login, R.id.phone_bt_login);
        // A number without an account lands on the complete-info screen after SMS login instead of
        // on main.
        Activity complete = follow(WanShanInfoActivity.class);
        type(complete, R.id.et_name, "孙七");
        type(complete, R.id.et_pwd, "qwe456");
        click(complete, R.id.bt_ok);
        follow(MainActivity.class);
        Store.User user = server.store().usersByPhone.get(PHONE);
        assertEquals("孙七", user.name);
        assertEquals("qwe456", user.password);
        assertEquals(user.token, UserInfoManager.getCurrentUserBaseInfo().getToken());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        server.store().addUser(PHONE, "abc123", "赵六");
        Activity login = startToLogin();
        click(login, R.id.account_tv_forget);
        Activity forget = follow(ForgetPWDActivity.class);
        // The forgotten-password flow takes three screens: phone plus image code, then SMS code,
        // then the new password.
        type(forget, R.id.account_et_yzm, picture(() -> type(forget, R.id.account_et_phone, PHONE)));
        click(forget, R.id.account_bt_next);
        Activity message = follow(ForgetPWDMessageActivity.class);
        type(message, R.id.et_yzm, sms());
        click(message, R.id.btn_next);
        Activity newPwd = follow(ForgetPWDNewPWDActivity.class);
        type(newPwd, R.id.et_pwd, "new456");
        click(newPwd, R.id.btn_login);
        awaitToast("恭喜您设置密码成功！");
        assertEquals("new456", server.store().usersByPhone.get(PHONE).password);

        passwordLogin(login, "new456");
        follow(MainActivity.class);
    }

    @Test
    public void emptyPhoneAndWrongPasswordShowTheirMessages() throws Exception {
        server.store().addUser(PHONE, "abc123", "赵六");
        Activity login = startToLogin();
        click(login, R.id.account_bt_login);
        // The empty-phone check runs without a request, so the toast is already shown when click
        // has idled the looper.
        assertEquals("请输入手机", ShadowToast.getTextOfLatestToast());
        passwordLogin(login, "abc999");
        awaitToast("用户名或密码错误");
        // Neither failed attempt started any activity; the queue of started intents is still
        // empty.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void loginFromStartOffersANewerVersionWhoseDownloadGoesToTheInstaller() throws Exception {
        // Guards the premise: version 10121 is only newer because the installed versionCode is
        // 10120.
        assertEquals(10120, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        UpdateApi.Version v = new UpdateApi.Version();
        v.packageName = app.getPackageName();
        v.versionCode = 10121;
        v.versionName = "1.1.21";
        v.updateInfo = "修复问题";
        v.file = new byte[]{1, 2, 3};
        // Adds to the store list the update check reads; file holds the bytes the download will
        // serve.
        server.store().<UpdateApi.Version>list("update.versions").add(v);
        startToLogin();
        // The update dialog activity is started after login, so login is followed first.
        Activity update = follow(UpdateDialogActivity.class);
        AppInfo info = (AppInfo) update.getIntent().getSerializableExtra("appInfo");
        assertEquals("1.1.21", info.versionName);

        // The positive button starts the download; once it has finished, the app starts a view
        // intent for the installer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            // Reading the saved file through its content URI yields exactly the three bytes the
            // version served, so the download was written whole; the 8-byte buffer leaves room to
            // see a longer file.
            assertEquals(3, in.read(new byte[8]));
        }
    }

    // ---- the way a user goes ----

    /** The activity the manifest names MAIN/LAUNCHER, started as Android starts it. */
    private void launch() {
        // setPackage limits resolution to this app, so the activity the manifest marks
        // MAIN/LAUNCHER is the one found.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity", info);
        // resolveActivity returns only info, so the component is set explicitly; start reads it
        // from intent.getComponent().
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(intent);
    }

    /** A start after the welcome guide has been seen once, logged out: the login screen. */
    private Activity startToLogin() throws Exception {
        LocalStorage storage = new LocalStorage(app);
        // These two stored values make the start sequence treat the guide as already seen for the
        // current version code; without them it shows the welcome page, as in the first test.
        storage.putBoolean("isFirstInstallation", true);
        storage.putInt("local_versionCode", MyAppliation.getApplication().getSysVersionCode());
        launch();
        return follow(LoginActivity.class);
    }

    private Activity start(Intent intent) {
        try {
            // A missing class becomes an assertion failure; a class that is not an Activity fails
            // in asSubclass with ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // After setup reaches resumed, idling for 100 ms runs posted tasks and delayed ones
            // due within that time before the activity is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app starts, checks it is the expected one and starts it. */
    private Activity follow(Class<? extends Activity> expected) throws Exception {
        return follow(expected.getName());
    }

    private Activity follow(String expected) throws Exception {
        ServerRule.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        // peek leaves the intent queued for the check above; get removes it, so the next follow
        // sees the next start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected, intent.getComponent().getClassName());
        return start(intent);
    }

    private void passwordLogin(Activity login, String password) {
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(0);
        type(login, R.id.account_et_account, PHONE);
        type(login, R.id.account_et_pwd, password);
        click(login, R.id.account_bt_login);
    }

    /** Has the screen show an image captcha and reads its code from the stand-in's state. */
    private String picture(Runnable show) throws Exception {
        // areas holds untyped values; this one maps a phone number to its current image-captcha
        // code.
        @SuppressWarnings("unchecked")
        final Map<String, String> pictures = (Map<String, String>) server.store().areas.get("account.pictureCaptchas");
        // Removing first ensures the wait below sees a code produced by show, not one left over
        // from an earlier captcha.
        pictures.remove(PHONE);
        show.run();
        ServerRule.awaitMain(() -> pictures.containsKey(PHONE));
        return pictures.get(PHONE);
    }

    /** The SMS code the stand-in keeps instead of sending it. */
    private String sms() throws Exception {
        ServerRule.awaitMain(() -> server.store().captchas.containsKey(PHONE));
        return server.store().captchas.get(PHONE);
    }

    private void awaitToast(final String text) throws Exception {
        ServerRule.awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling lets work posted by text-change listeners run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that tests the view itself first, then each child in order; returns the
     * first match or null when none is found.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
