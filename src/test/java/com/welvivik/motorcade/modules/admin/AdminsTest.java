/*
 * Drives the administrator screens end to end against ServerRule for a signed-in user. Alerts
 * posted on the default EventBus as DefalutHttpExceptionAlert are collected in serverAlerts; the
 * test object registers in @Before and unregisters in @After, so it hears only its own test's
 * alerts. The first test adds one admin through the team-picking page and one with the team given
 * in the intent, reshows the list, and changes a row's phone. The second test expects the server
 * to refuse an unknown team. Every state that depends on a server reply is polled with awaitMain
 * instead of checked at once.
 */
package com.welvivik.motorcade.modules.admin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Team administrators (AdminsActivity, as the "管理员" message opens it; AddAdminActivity also as
 * the H5 ADD_MANAGER page action opens it), logged in through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;
    /**
     * Synchronized because onAlert runs on whichever thread posts the alert (the default EventBus
     * thread mode), which need not be the thread reading the list.
     */
    private final List<String> serverAlerts = Collections.synchronizedList(new ArrayList<String>());

    @Subscribe
    public void onAlert(DefalutHttpExceptionAlert alert) {
        serverAlerts.add(alert.message);
    }

    @Before
    public void logIn() {
        // The returned user supplies the teamId and teamName that the team page's result and the
        // H5-style intent carry later.
        user = server.signedIn("13800000001", "pass1234", "车队长");
        // Registration lasts until tearDown; without the unregister, the default bus would keep
        // delivering to this instance in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void addTwoAdmins_listAndModifyThem() throws Exception {
        ActivityController<AdminsActivity> list = Robolectric.buildActivity(AdminsActivity.class).setup();
        awaitMain(() -> "您还没有添加管理员".equals(ShadowToast.getTextOfLatestToast()));

        // from the list's add button: the team is chosen on the H5 page
        list.get().findViewById(R.id.iv_title_right).performClick();
        ActivityController<AddAdminActivity> add = Robolectric.buildActivity(AddAdminActivity.class,
                awaitStarted(list.get(), AddAdminActivity.class)).setup();
        Activity a = add.get();
        a.findViewById(R.id.rl_teamName).performClick();
        // The team row starts an activity for result. The test answers it with the "params" JSON
        // extra carrying the user's team, as the page would.
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        // The activity is paused before the result is delivered and resumed after it, matching the
        // lifecycle in which a result normally arrives.
        add.pause();
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("params",
                "{\"teamId\":\"" + user.teamId + "\",\"teamName\":\"" + user.teamName + "\"}"));
        add.resume();
        ((EditText) a.findViewById(R.id.et_name)).setText("周八");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13500000008");
        a.findViewById(R.id.btn_add).performClick();
        // The screen finishing is the sign that the server accepted the new admin.
        awaitMain(a::isFinishing);

        // as the H5 ADD_MANAGER action opens it: the team comes with the intent
        ActivityController<AddAdminActivity> fromH5 = Robolectric.buildActivity(AddAdminActivity.class, new Intent()
                .putExtra("teamId", String.valueOf(user.teamId)).putExtra("teamName", user.teamName)).setup();
        Activity h = fromH5.get();
        assertEquals(user.teamName, ((TextView) h.findViewById(R.id.tv_teamName)).getText().toString());
        ((EditText) h.findViewById(R.id.et_name)).setText("吴九");
        ((EditText) h.findViewById(R.id.et_phone)).setText("13500000009");
        h.findViewById(R.id.btn_add).performClick();
        awaitMain(h::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
        // Opened this way, the screen must finish with RESULT_OK and the "params" tag ADD_MANAGER
        // for the H5 page to read.
        assertEquals("{\"tag\":\"ADD_MANAGER\"}", shadowOf(h).getResultIntent().getStringExtra("params"));

        // The test relies on the list reloading during this pause/stop/restart/start/resume cycle,
        // since the two admins were added on other screens.
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Arrays.asList("周八 13500000008", "吴九 13500000009")));

        // modify 吴九's phone from the row's detail
        RecyclerView rv = list.get().findViewById(R.id.ry_admins);
        // Child 1 exists only because rows() laid out the RecyclerView during the previous wait;
        // an unlaid RecyclerView has no children.
        rv.getChildAt(1).performClick();
        ActivityController<ModifyAdminActivity> modify = Robolectric.buildActivity(ModifyAdminActivity.class,
                awaitStarted(list.get(), ModifyAdminActivity.class)).setup();
        ((EditText) modify.get().findViewById(R.id.et_phone)).setText("13500000010");
        modify.get().findViewById(R.id.btn_save).performClick();
        awaitMain(modify.get()::isFinishing);
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Arrays.asList("周八 13500000008", "吴九 13500000010")));
    }

    @Test
    public void serverRefusesAnUnknownTeam() throws Exception {
        ActivityController<AddAdminActivity> add = Robolectric.buildActivity(AddAdminActivity.class, new Intent()
                .putExtra("teamId", "424242").putExtra("teamName", "别的车队")).setup();
        Activity a = add.get();
        ((EditText) a.findViewById(R.id.et_name)).setText("郑十");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13500000011");
        a.findViewById(R.id.btn_add).performClick();
        awaitMain(() -> serverAlerts.contains("车队不存在"));
        assertFalse(a.isFinishing());
    }

    private static void reshow(ActivityController<?> c) {
        // Robolectric controllers require these lifecycle steps in this order; skipping one throws
        // or leaves the activity in a wrong state.
        c.pause().stop().restart().start().resume();
    }

    /** "name phone" of each row of the admin list. */
    private static List<String> rows(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(R.id.ry_admins);
        // Returning an empty list makes the caller's comparison fail, and awaitMain polls again.
        if (rv.getAdapter() == null) return out;
        // RecyclerView creates row views only on layout, so it is measured and laid out at
        // 1080×1920 first; only rows that fit that height appear in the result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.list_item_contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_item_contact_number)).getText());
        }
        return out;
    }

    private static Intent awaitStarted(Activity from, Class<?> target) throws Exception {
        final Intent[] found = new Intent[1];
        awaitMain(() -> {
            Intent i;
            // Drains every started intent and keeps the last one for the target class; the others
            // are discarded, so later calls no longer see them.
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
