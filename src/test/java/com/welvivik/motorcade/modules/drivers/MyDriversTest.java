/*
 * Drives the drivers module through its screens against the server that ServerRule provides, with
 * a signed-in user created before each test. The first test adds two drivers through
 * AddDriverActivity, then searches, edits and deletes them through ModifyDriverActivity, reading
 * the list back after each step by forcing a layout of its RecyclerView. The second test checks
 * the add form's input rules, a contact import through PhoneContractsActivity backed by the
 * Contacts provider below, and a server refusal that arrives as a DefalutHttpExceptionAlert on the
 * EventBus. The app's started activities are not run by themselves: helpers capture each started
 * intent, build the next screen from it, and hand results back between pause and resume.
 */
package com.welvivik.motorcade.modules.drivers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.motorcade.modules.home.entity.HomeConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * My drivers (home grid "我的司机" -> MyDriversActivity), logged in through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDriversTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;
    /**
     * Synchronized because onAlert runs on whichever thread posts the alert (EventBus's default
     * posting mode), while the awaitMain condition reads the list from the test's side.
     */
    private final List<String> serverAlerts = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Collects the text of every HTTP error alert, so a server refusal can be checked without
     * relying on a toast.
     */
    @Subscribe
    public void onAlert(DefalutHttpExceptionAlert alert) {
        serverAlerts.add(alert.message);
    }

    @Before
    public void logIn() {
        user = server.signedIn("13800000001", "pass1234", "车队长");
        // Registered after sign-in and unregistered in tearDown; otherwise the default EventBus
        // would keep this instance and deliver later tests' alerts to it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void addTwoDrivers_searchModifyAndDeleteThem() throws Exception {
        // Ties the test to the home grid: the entry at MYDRIVERS_POSITION must open the screen
        // built here.
        assertEquals(MyDriversActivity.class, HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[HomeConstants.MYDRIVERS_POSITION]);
        ActivityController<MyDriversActivity> list = Robolectric.buildActivity(MyDriversActivity.class).setup();
        // With no drivers yet, the loaded list is announced by this toast; waiting for it also
        // means the first load has finished.
        awaitMain(() -> "您还没有添加过司机".equals(ShadowToast.getTextOfLatestToast()));

        addDriver(list, "张三", "13900000001");
        addDriver(list, "李四", "13900000002");
        // Cycling the lifecycle runs the list's callbacks again so it can pick up the new drivers;
        // rows are awaited because the reload finishes later. The expected order puts the driver
        // added last first.
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Arrays.asList("李四 13900000002", "张三 13900000001")));

        // search by name, as typed
        EditText search = list.get().findViewById(R.id.et_search_driver);
        // Appending to the Editable fires the text watchers as typing would; the rows are read at
        // once, so the filter must apply synchronously on the loaded list.
        search.getText().append("张");
        assertEquals(Collections.singletonList("张三 13900000001"), rows(list.get()));
        // Clearing the query brings back both rows.
        search.getText().clear();
        assertEquals(2, rows(list.get()).size());

        // modify 李四's phone from the row's detail
        ActivityController<ModifyDriverActivity> modify = openRow(list, 0);
        ((EditText) modify.get().findViewById(R.id.et_phone)).setText("13900000003");
        // Saving sends the change; isFinishing becoming true marks that the request succeeded and
        // the detail closed.
        modify.get().findViewById(R.id.btn_save).performClick();
        awaitMain(modify.get()::isFinishing);
        // Returning to the list reloads it; only 李四's phone should have changed.
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Arrays.asList("李四 13900000003", "张三 13900000001")));

        // delete 张三 from its detail's title button, confirmed in the dialog
        ActivityController<ModifyDriverActivity> delete = openRow(list, 1);
        // The detail's title button asks for deletion, and the positive button of the dialog it
        // shows confirms it.
        delete.get().findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        awaitMain(delete.get()::isFinishing);
        // After the delete, only the edited 李四 row is left.
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Collections.singletonList("李四 13900000003")));
    }

    @Test
    public void addForm_checksInput_importsAContact_andServerRefusesAUsedPhone() throws Exception {
        // a driver the team already has
        Map<String, Object> known = new LinkedHashMap<>();
        known.put("id", "");
        known.put("name", "王五");
        known.put("phone", "13700000005");
        known.put("teamId", String.valueOf(user.teamId));
        known.put("teamName", user.teamName);
        known.put("registerStatus", 1);
        // The driver is put straight into the server's store, so the list shows it on load and the
        // server knows its phone.
        server.store().<Map<String, Object>>list("drivers").add(known);

        ActivityController<MyDriversActivity> list = Robolectric.buildActivity(MyDriversActivity.class).setup();
        // Waits for the single seeded row, which also means the list has loaded.
        awaitMain(() -> rows(list.get()).size() == 1);
        // The title button starts AddDriverActivity; awaitStarted picks its intent from the list's
        // started activities.
        list.get().findViewById(R.id.iv_title_right).performClick();
        ActivityController<AddDriverActivity> add = Robolectric.buildActivity(AddDriverActivity.class,
                awaitStarted(list.get(), AddDriverActivity.class)).setup();
        Activity a = add.get();

        // An empty form is refused on the name first, before any phone check.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        // A five-digit phone passes the name check but fails the phone format check.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        // import from the phone's contacts
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front so the app's permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.findViewById(R.id.rel_contract).performClick();
        // The add form starts the picker for a result; the test builds the picker from that same
        // intent so the result can be routed back with it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<PhoneContractsActivity> contacts = Robolectric.buildActivity(PhoneContractsActivity.class, pick).setup();
        // Lets delayed work on the main looper run, such as the contact rows being loaded and
        // bound.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = contacts.get().findViewById(R.id.ry_contacts);
        // ordered by the initial of the name's pinyin: Q, W, Z
        assertEquals(Arrays.asList("钱七 13600000007", "王五 13700000005", "座机 0236666666"), rows(contacts.get()));
        // The second row's number matches the seeded driver 王五, and its status reads as already
        // invited.
        assertEquals("等待接受", desc(rows, 1).getText().toString());
        // The landline row (023-6666666, shown as 0236666666) is refused with a toast, since only
        // mobile numbers can be added.
        desc(rows, 2).performClick();
        assertEquals("请选择联系方式为手机号的联系人添加！", ShadowToast.getTextOfLatestToast());
        // Picking 钱七 closes the picker; the provider's "+86 136 0000 0007" was already shown as
        // 13600000007, so the prefix and spaces are removed before the form sees it.
        desc(rows, 0).performClick();
        assertTrue(contacts.get().isFinishing());
        // As Android does, the result is delivered between onPause and onResume; the picker's
        // result code and intent are passed through unchanged.
        add.pause();
        shadowOf(a).receiveResult(pick, shadowOf(contacts.get()).getResultCode(), shadowOf(contacts.get()).getResultIntent());
        add.resume();
        assertEquals("钱七", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13600000007", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());

        // a number the team already has is refused by the server
        ((EditText) a.findViewById(R.id.et_phone)).setText("13700000005");
        // The team is chosen through the same H5 result as in addDriver before submitting.
        chooseTeam(add, String.valueOf(user.teamId), user.teamName);
        a.findViewById(R.id.btn_add).performClick();
        // The server's refusal of the already-used phone reaches the test only as an EventBus
        // alert with this message.
        awaitMain(() -> serverAlerts.contains("该手机号已添加为司机"));
        // On refusal the form stays open so the user can correct the number.
        assertFalse(a.isFinishing());
    }

    /** Stands in for the phone's contacts provider, with three phone rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Name and number pairs, in an order other than the displayed one, so the pinyin sort is
         * really exercised; the numbers keep their dashes, spaces and country code.
         */
        private static final String[][] ROWS = {
                {"座机", "023-6666666"},
                {"王五", "137 0000 0005"},
                {"钱七", "+86 136 0000 0007"},
        };

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the caller's projection; only the display name and number columns
            // are filled, others stay null, and selection and sortOrder are ignored, so all three
            // rows always come back.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i])) values[i] = row[0];
                    if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i])) values[i] = row[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The remaining methods are required by ContentProvider but never used by the contact
         * import, so they return empty answers.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- the screens, as a user goes through them ----

    private void addDriver(ActivityController<MyDriversActivity> list, String name, String phone) throws Exception {
        // Same route a user takes: the list's title button, then the add form built from the
        // intent it started.
        list.get().findViewById(R.id.iv_title_right).performClick();
        ActivityController<AddDriverActivity> c = Robolectric.buildActivity(AddDriverActivity.class,
                awaitStarted(list.get(), AddDriverActivity.class)).setup();
        Activity a = c.get();
        // The team must be chosen first; the form then shows its name, checked here.
        chooseTeam(c, String.valueOf(user.teamId), user.teamName);
        assertEquals(user.teamName, ((TextView) a.findViewById(R.id.tv_teamName)).getText().toString());
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        a.findViewById(R.id.btn_add).performClick();
        // The form closing marks that the server accepted the new driver.
        awaitMain(a::isFinishing);
    }

    /** The team is chosen on an H5 page opened for result; it answers the team as JSON "params". */
    private static void chooseTeam(ActivityController<? extends Activity> c, String teamId, String teamName) {
        Activity a = c.get();
        a.findViewById(R.id.rl_teamName).performClick();
        // The tapped row starts the team page for a result; its intent is reused as the request
        // when the answer is delivered.
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        // Pausing before and resuming after receiveResult mirrors the lifecycle around
        // onActivityResult.
        c.pause();
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("params",
                "{\"teamId\":\"" + teamId + "\",\"teamName\":\"" + teamName + "\"}"));
        c.resume();
    }

    /**
     * Taps a list row and returns its detail screen, built from the intent the tap started.
     */
    private static ActivityController<ModifyDriverActivity> openRow(ActivityController<MyDriversActivity> list, int index) throws Exception {
        RecyclerView rv = list.get().findViewById(R.id.ry_contacts);
        // Forces a measure and layout so the RecyclerView has child views; index counts laid-out
        // children, which matches the adapter position only while all rows fit on screen.
        rows(list.get());
        rv.getChildAt(index).performClick();
        return Robolectric.buildActivity(ModifyDriverActivity.class, awaitStarted(list.get(), ModifyDriverActivity.class)).setup();
    }

    /**
     * Mirrors leaving the screen and coming back to it.
     */
    private static void reshow(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
    }

    /** "name phone" of each row of the screen's list. */
    private static List<String> rows(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(R.id.ry_contacts);
        if (rv.getAdapter() == null) return out;
        // RecyclerView creates row views only during layout; a fixed 1080 by 1920 frame makes it
        // bind the rows that fit, so only those are listed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.list_item_contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_item_contact_number)).getText());
        }
        return out;
    }

    private static TextView desc(RecyclerView rv, int index) {
        return rv.getChildAt(index).findViewById(R.id.list_item_contact_desc);
    }

    /**
     * Drains every activity started from the screen and keeps the last one aimed at the target
     * class; intents for other classes are consumed and lost.
     */
    private static Intent awaitStarted(Activity from, Class<?> target) throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] found = new Intent[1];
        awaitMain(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
