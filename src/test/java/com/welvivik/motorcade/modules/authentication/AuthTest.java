/*
 * Drives the owner-authentication screens under Robolectric against the store behind ServerRule.
 * Each test signs one user in, reaches a list activity, taps rows to build the edit activity each
 * row starts, and then types, chooses or picks pictures there. Each save is checked in two places:
 * on the list row's desc or url after the edit screen returns, and in the "auth" map of the user's
 * extra, which saved() reads. The helpers wait on the main looper with awaitMain until the edit
 * screen finishes, so the next step sees the value already saved.
 */
package com.welvivik.motorcade.modules.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.beans.CommenItem;
import com.welvivik.motorcade.modules.authentication.beans.HuoCheItem;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.oknet2.RequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Owner authentication as a new user meets it: AuthenMainActivity (opened by the goods-source
 * screens and the bridge's AUTHENTICATION page) leads to the common auth list, whose rows open the
 * edit screens; each save reaches the stand-in and the row shows it on return. HuoCheBang auth
 * loads, saves and submits its own items; Lujing (the auth page's 路径 row) does so on the same list.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a ServerRule of its
     * own.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The user signed in for the current test: its token is sent with requests and its extra map
     * holds the saved auth fields.
     */
    private Store.User user;

    @Before
    public void logIn() {
        user = server.signedIn("13900000016", "pass1234", "赵六");
        // The lambda reads user.token each time it runs, so each request built through
        // RequestBuilder carries the current user's token as the "token" parameter.
        RequestBuilder.setCommonParaProvider(() -> Collections.singletonMap("token", user.token));
    }

    @After
    public void tearDown() {
        // The provider is static on RequestBuilder, so it is reset after each test rather than
        // left pointing at this test's user.
        RequestBuilder.setCommonParaProvider(null);
    }

    /** The app's common error alerts (requests whose callback leaves the failure to them). */
    public static class Alerts {
        /**
         * Kept in arrival order; tests register an instance on EventBus only around the one submit
         * they check.
         */
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(DefalutHttpExceptionAlert alert) {
            messages.add(alert.message);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> saved() {
        return (Map<String, Object>) user.extra.get("auth");
    }

    private static CommenItem row(Activity list, int position) {
        // Reads the adapter's item rather than the row's view, so assertions see the title, desc
        // and url the list holds.
        return (CommenItem) ((ListView) list.findViewById(R.id.auth_edit_lv)).getAdapter().getItem(position);
    }

    /** Taps a row of the list and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity list, int position) throws Exception {
        ListView lv = list.findViewById(R.id.auth_edit_lv);
        // The click passes a null view and uses the position as the id as well.
        lv.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent from the queue, so it must be read right after
        // the click that starts the screen.
        Intent next = shadowOf(list).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building the screen from the same intent hands it whatever extras the list put on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity edit, String text) throws Exception {
        ((EditText) edit.findViewById(R.id.et_name)).setText(text);
        // The wait only ends once the screen finishes, so use this helper only with input that the
        // screen accepts.
        edit.findViewById(R.id.bt_save).performClick();
        awaitMain(edit::isFinishing);
    }

    /**
     * For picker screens: tapping a row saves it and finishes the screen, without any save button.
     */
    private static void choose(Activity edit, int listId, int position) throws Exception {
        ((ListView) edit.findViewById(listId)).performItemClick(null, position, position);
        awaitMain(edit::isFinishing);
    }

    private Activity commonAuthList() throws Exception {
        Activity main = Robolectric.buildActivity(AuthenMainActivity.class).setup().get();
        // Waits until bt_auth is in the layout, because it may be missing when setup returns.
        awaitMain(() -> main.findViewById(R.id.bt_auth) != null);
        main.findViewById(R.id.bt_auth).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Asserts the started screen is the common list before building it from that intent.
        assertEquals(CommonAuthActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CommonAuthActivity.class, next).setup().get();
    }

    @Test
    public void commonAuth_listsItems_eachEditIsSavedAndShownOnReturn() throws Exception {
        Activity list = commonAuthList();
        // Eleven rows: row 0 is the real-name row and row 10 the licence-photo row.
        assertEquals(11, ((ListView) list.findViewById(R.id.auth_edit_lv)).getAdapter().getCount());
        assertEquals("真实姓名", row(list, 0).getTitle());
        // Before any save, row 0 shows the unfilled text.
        assertEquals("未输入", row(list, 0).getDesc());
        assertEquals("行驶证照片", row(list, 10).getTitle());

        type(open(list, 0), "赵六");
        // The list updates only after the edit screen returns, so the test waits on the row's
        // desc.
        awaitMain(() -> "赵六".equals(row(list, 0).getDesc()));

        Activity idCard = open(list, 1);
        ((EditText) idCard.findViewById(R.id.et_name)).setText("110105194912310021");
        idCard.findViewById(R.id.bt_save).performClick();
        // A rejected id number: only a toast appears, so the test waits on the toast rather than
        // on the screen finishing.
        awaitMain(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected save must leave the screen open and write nothing under "identityNo".
        assertTrue(!idCard.isFinishing() && !saved().containsKey("identityNo"));
        // The same open screen then saves a number that differs only in its last character, "X"
        // instead of "1", and is accepted.
        type(idCard, "11010519491231002X");
        awaitMain(() -> "11010519491231002X".equals(row(list, 1).getDesc()));

        // Rows 5 and 7 pick from lv_carlong, row 8 picks from lv_carstyle, and rows 6 and 9 are
        // typed.
        choose(open(list, 5), R.id.lv_carlong, 1);
        type(open(list, 6), "a12345");
        choose(open(list, 7), R.id.lv_carlong, 10);
        choose(open(list, 8), R.id.lv_carstyle, 1);
        type(open(list, 9), "30");
        // Only the last save, row 9, is awaited; each earlier helper already waited for its own
        // screen to finish.
        awaitMain(() -> "30".equals(row(list, 9).getDesc()));
        assertEquals("蓝色车牌", row(list, 5).getDesc());
        // Typed "a12345" comes back as "京A12345", both on the row and in the saved carNumber.
        assertEquals("京A12345", row(list, 6).getDesc());
        assertEquals("9.6", row(list, 7).getDesc());
        assertEquals("高栏", row(list, 8).getDesc());
        assertEquals("赵六", saved().get("realName"));
        assertEquals("京A12345", saved().get("carNumber"));
        assertEquals("9.6", saved().get("carLength"));
        assertEquals("30", saved().get("vehicleLoad"));
    }

    /** Picks a picture from the album for the frame that opens the picker. */
    private static void pickPicture(Activity edit, int frameId) throws Exception {
        edit.findViewById(frameId).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_select_album).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picker result carries a file Uri, so the test resource is copied to a temporary file
        // first; a missing resource makes Files.copy throw.
        File picture = File.createTempFile("picture", ".png");
        try (InputStream in = AuthTest.class.getResourceAsStream("/orc/idcard.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Delivers RESULT_OK to the intent that was started for a result, just as the album would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void idCardPicturesAndLicenceAreUploadedAndShown() throws Exception {
        Activity list = commonAuthList();

        // Row 3 holds two frames, front and back, and both pictures are picked before saving.
        Activity idImages = open(list, 3);
        pickPicture(idImages, R.id.fl_front);
        pickPicture(idImages, R.id.fl_back);
        idImages.findViewById(R.id.bt_save).performClick();
        awaitMain(idImages::isFinishing);
        // The wait holds until the row's url begins with "http".
        awaitMain(() -> row(list, 3).getUrl().startsWith("http"));
        // Front and back are joined with ";", so index 0 is idFrontPhoto and index 1 is
        // idBackPhoto.
        String[] urls = row(list, 3).getUrl().split(";");
        assertEquals(urls[0], saved().get("idFrontPhoto"));
        assertEquals(urls[1], saved().get("idBackPhoto"));
        assertEquals("已上传", row(list, 3).getDesc());

        Activity licence = open(list, 10);
        pickPicture(licence, R.id.fl_lisence);
        licence.findViewById(R.id.bt_save).performClick();
        awaitMain(licence::isFinishing);
        awaitMain(() -> row(list, 10).getUrl().startsWith("http"));
        // Row 10 has one picture, so its url is the whole saved vehicleLicensePhoto.
        assertEquals(row(list, 10).getUrl(), saved().get("vehicleLicensePhoto"));
        assertEquals("已上传", row(list, 10).getDesc());
    }

    @Test
    public void idCardPicturesOpenWithOnlyTheFrontSaved() throws Exception {
        // The first list is opened and discarded; the second is opened after the map is edited
        // directly, so it loads a front photo with an empty back.
        commonAuthList();
        saved().put("idFrontPhoto", "http://f/front.jpg");
        saved().put("idBackPhoto", "");
        Activity list = commonAuthList();
        // With an empty back, the url is the front followed by a bare ";".
        awaitMain(() -> "http://f/front.jpg;".equals(row(list, 3).getUrl()));
        // Opening row 3 in this state must not make the edit screen finish at once.
        assertFalse(open(list, 3).isFinishing());
    }

    /** The truck fields not yet saved, as their edit screens would save them. */
    private void fillTheRest() {
        String[][] all = {{"realName", "赵六"}, {"identityNo", "11010519491231002X"}, {"memberPhoto", "http://f/1.jpg"},
                {"drivingLicensePhoto", "http://f/2.jpg"}, {"plateNumberType", "黄色车牌"}, {"carNumber", "京A12345"},
                {"carLength", "9.6"}, {"carType", "高栏"}, {"vehicleLoad", "30"}, {"vehicleLicensePhoto", "http://f/3.jpg"}};
        for (String[] field : all) {
            saved().putIfAbsent(field[0], field[1]);
        }
    }

    @Test
    public void huoCheBang_loadsItems_savesOne_andSubmitsCompleteData() throws Exception {
        Activity hcb = Robolectric.buildActivity(HuoCheBangAuthActivity.class).setup().get();
        ListView lv = hcb.findViewById(R.id.auth_edit_lv);
        // The list loads asynchronously, so the test waits for all ten rows before it reads the
        // auth state.
        awaitMain(() -> lv.getAdapter().getCount() == 10);
        assertEquals("资料未认证", ((TextView) hcb.findViewById(R.id.textview_auth_state)).getText().toString());

        lv.performItemClick(null, 4, 4);
        Intent next = shadowOf(hcb).getNextStartedActivity();
        // Row 4 starts the plate-type screen with a tag in its intent.
        assertEquals("TAG_HUO_CHE_BANG", next.getStringExtra("INTENT_EXTRA_TAG"));
        // Position 0 gives "黄色车牌", which then shows on row 4 and is saved as plateNumberType.
        choose(Robolectric.buildActivity(EditCarPlateNumberTypeActivity.class, next).setup().get(), R.id.lv_carlong, 0);
        awaitMain(() -> "黄色车牌".equals(((HuoCheItem) lv.getAdapter().getItem(4)).getDesc()));
        assertEquals("黄色车牌", saved().get("plateNumberType"));

        // With realName still missing, the submit fails through the common alert on EventBus
        // rather than a toast.
        Alerts alerts = new Alerts();
        EventBus.getDefault().register(alerts);
        try {
            hcb.findViewById(R.id.bt_auth_edit).performClick();
            awaitMain(() -> alerts.messages.contains("请完善真实姓名"));
        } finally {
            EventBus.getDefault().unregister(alerts);
        }

        fillTheRest();
        hcb.findViewById(R.id.bt_auth_edit).performClick();
        // Once fillTheRest has completed the fields, the same submit shows the success toast.
        awaitMain(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // A newly built activity shows the state that was stored by the submit.
        Activity again = Robolectric.buildActivity(HuoCheBangAuthActivity.class).setup().get();
        awaitMain(() -> "资料已通过认证".equals(((TextView) again.findViewById(R.id.textview_auth_state)).getText().toString()));
    }

    /** 路径 on the auth page (AuthenMainActivity once a channel has passed): its list, loaded. */
    private static Activity lujingList() throws Exception {
        Activity main = Robolectric.buildActivity(AuthenMainActivity.class).setup().get();
        // Waits for the row to appear in the layout before clicking it.
        awaitMain(() -> main.findViewById(R.id.rl_auth_lujing) != null);
        main.findViewById(R.id.rl_auth_lujing).performClick();
        Activity list = Robolectric.buildActivity(LujingAuthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only after all ten rows are loaded, so callers can tap and read rows at once.
        awaitMain(() -> ((ListView) list.findViewById(R.id.auth_edit_lv)).getCount() == 10);
        return list;
    }

    private static String state(Activity list) {
        return ((TextView) list.findViewById(R.id.textview_auth_state)).getText().toString();
    }

    @Test
    public void lujing_savesNameAndCarType_submits_andARowUnderReviewIsNotEditable() throws Exception {
        // Replaces the auth map: "hcb" is a String and "lujing" an Integer; the test keeps this
        // same map object so it can change it later.
        Map<String, Object> auth = new HashMap<>();
        auth.put("hcb", "3");
        auth.put("lujing", 1);
        user.extra.put("auth", auth);
        Activity list = lujingList();
        assertEquals("资料未认证", state(list));

        Activity name = open(list, 0);
        // With the name empty, the toast is checked without waiting, and the same screen is then
        // reused by type.
        name.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        type(name, "赵六");
        // Here row 7 picks from lv_carstyle, and position 1 gives "高栏车", whereas the common list's
        // row 8 gave "高栏".
        choose(open(list, 7), R.id.lv_carstyle, 1);
        awaitMain(() -> "高栏车".equals(row(list, 7).getDesc()));
        assertEquals("赵六", row(list, 0).getDesc());
        assertEquals("赵六", saved().get("realName"));
        assertEquals("高栏车", saved().get("carType"));

        fillTheRest();
        list.findViewById(R.id.bt_auth_edit).performClick();
        awaitMain(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A newly loaded list shows the state after the submit.
        assertEquals("资料已通过认证", state(lujingList()));

        // The map under "auth" is still this object, so setting "lujing" to 2 changes what the
        // next list loads.
        auth.put("lujing", 2);
        Activity reviewed = lujingList();
        assertEquals("审核中，请稍后", state(reviewed));
        ((ListView) reviewed.findViewById(R.id.auth_edit_lv)).performItemClick(null, 0, 0);
        // In the review state, tapping a row starts no screen at all.
        assertNull(shadowOf(reviewed).getNextStartedActivity());
    }
}
