/*
 * Tests the account settings screens for a user already signed in on the server. Setup signs the
 * user in, saves a matching local user detail, builds MainActivity and goes mine tab, then account
 * row, to SettingAccountActivity, from which every test starts. Each test opens a sub-screen
 * through next, acts on it, then checks the settings screen text and the Store.User object from
 * setup, which the server updates in place. Unlike click, type does not idle the main looper.
 */
package com.welvivik.motorcade.modules.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Account settings (SettingAccountActivity, as the mine tab opens it) of a logged-in user: name,
 * password, phone and photo, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * The number is masked on screen by keeping its first three and last two digits, so setup
     * expects "139*******70".
     */
    private static final String PHONE = "13912345670";

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;
    private Application app;
    private Activity settings;

    @Before
    public void openSettingsFromTheMineTab() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = server.signedIn(PHONE, "abc123", "赵六");
        // Points held in the user's extra map are what the score field later shows as "120".
        user.extra.put("scoreTotal", 120);
        // The locally saved detail gives the settings screen its phone and name before any request
        // returns.
        UserInfoManager.saveUserDetail(new Gson().fromJson("{\"phone\":\"" + PHONE + "\",\"name\":\"赵六\"}", UserBean.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_mine);
        click(main, R.id.mine_rl_account);
        settings = next(SettingAccountActivity.class);
        assertEquals("139*******70", text(settings, R.id.tv_phone));
    }

    @Test
    public void showsThePointsTheServerHolds() throws Exception {
        // The score arrives with a request, so the test waits instead of asserting at once.
        awaitMain(() -> "120".equals(text(settings, R.id.tv_score)));
    }

    @Test
    public void changeName_tooLongIsRefused_savedOneShowsInSettings() throws Exception {
        click(settings, R.id.rl_name);
        Activity name = next(AccountModifyNameActivity.class);
        assertEquals("赵六", text(name, R.id.et_name));
        // Eight characters are over the seven-character limit the toast names; the check runs
        // before any request, so the toast is asserted straight away.
        type(name, R.id.et_name, "一二三四五六七八");
        click(name, R.id.btn_save);
        assertEquals("最长7个汉字，或14个字节", ShadowToast.getTextOfLatestToast());

        type(name, R.id.et_name, "钱十");
        click(name, R.id.btn_save);
        // Waiting on the settings screen shows the saved name is carried back to it; user.name
        // shows the server stored the same value.
        awaitMain(() -> "钱十".equals(text(settings, R.id.tv_name)));
        assertEquals("钱十", user.name);
        assertTrue(name.isFinishing());
    }

    @Test
    public void changePassword_wrongOldOneIsRefused_newOneTakesANewToken() throws Exception {
        click(settings, R.id.rl_pwd);
        Activity pwd = next(SettingPWDActivity.class);
        type(pwd, R.id.et_pwd, "abc999");
        type(pwd, R.id.et_pwd_new, "xyz789");
        click(pwd, R.id.btn_sure);
        // The old password is checked by the server, so the refusal arrives as a later toast.
        awaitToast("原密码错误");

        type(pwd, R.id.et_pwd, "abc123");
        click(pwd, R.id.btn_sure);
        awaitToast("密码修改成功");
        assertEquals("xyz789", user.password);
        // The locally saved token equals the server's current token, showing the app kept the
        // token issued with the change.
        assertEquals(user.token, UserInfoManager.getCurrentUserBaseInfo().getToken());
    }

    @Test
    public void bindANewPhoneBySmsCode() throws Exception {
        final String newPhone = "13712345621";
        click(settings, R.id.rl_phone);
        Activity bind = next(BindPhoneActivity1.class);
        // Seven digits fail the local format check, so no SMS code is requested.
        type(bind, R.id.account_et_bind_phone, "1371234");
        click(bind, R.id.account_tv_bind_code);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.account_et_bind_phone, newPhone);
        click(bind, R.id.account_tv_bind_code);
        awaitMain(() -> server.store().captchas.containsKey(newPhone));
        type(bind, R.id.account_et_bind_code, server.store().captchas.get(newPhone));
        click(bind, R.id.account_bt_bind);
        awaitMain(() -> "137*******21".equals(text(settings, R.id.tv_phone)));
        // The same user object is now indexed under the new number.
        assertEquals(user, server.store().usersByPhone.get(newPhone));
    }

    @Test
    public void photoFromTheAlbumIsUploaded() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the bytes the resolver serves for this URI, which the album result below hands
        // back.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        click(settings, R.id.rl_photo);
        // The photo row opens a choice dialog; choosing the album starts a get-content intent for
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Feeds the picker result back as if the user chose uri; the upload that follows makes the
        // server set user.photo.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        awaitMain(() -> user.photo != null);
        assertTrue(user.photo.endsWith("getPhoto?userId=" + user.id));
    }

    private Activity next(Class<? extends Activity> expected) throws Exception {
        awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built straight after setup with no extra looper idle, so later checks
        // wait through awaitMain.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void awaitToast(final String text) throws Exception {
        awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
