/*
 * Tests custom maintenance reminders against a ServerRule store, where userWithCar seeds one car
 * for the signed-in user. The screen part reaches AddCustomActivity through the steward page's
 * JavaScript bridge, then picks the car in ChooseCarActivity and two items in AddProjectActivity,
 * then saves. The rest calls ButlerLogic directly through call, which waits on the main looper
 * until onSuccess has run, and then lists, changes and deletes the saved reminder.
 */
package com.welvivik.motorcade.modules.butler;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.hybrid.BaseInjectJsMobileAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.butler.bean.BulterListBean;
import com.welvivik.motorcade.modules.butler.bean.CustomMaintainDetailBean;
import com.welvivik.motorcade.modules.butler.bean.MaintainListBean;
import com.welvivik.motorcade.modules.butler.logic.ButlerLogic;
import com.welvivik.motorcade.modules.steward.StewardActivity;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Custom maintenance reminders: opened from the steward page (运管家) through goPage "ADD_CUSTOM",
 * a car and two items chosen, saved; then listed, switched and deleted through ButlerLogic.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMaintenanceTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void userWithCar() {
        // The car's teamId and userId come from this user, so the car is tied to the signed-in
        // account.
        Store.User u = server.signedIn("13800000051", "pass1234", "孙七");
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", "C7");
        car.put("carCode", "渝B55555");
        car.put("vin", "LFWADRJF1J1000077");
        car.put("vin8", "J1000077");
        car.put("teamId", String.valueOf(u.teamId));
        car.put("userId", u.id);
        // This mileage comes back in the car's alert text once the car is chosen.
        car.put("totalMileage", "120345");
        server.store().list("cars").add(car);
    }

    static WebView findWebView(View v) {
        // Searches depth first and returns the first WebView it finds, or null when none is found.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The steward page calling mobileAgentExt.goPage(pageName) (mobile_agent_ext2.js). */
    public static Intent goPageFromSteward(String pageName) {
        Activity steward = Robolectric.buildActivity(StewardActivity.class).setup().get();
        // Moves the main looper's clock ahead 200 ms, which runs tasks posted with delays up to
        // that long, before the WebView is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WebView webView = findWebView(steward.getWindow().getDecorView());
        ((BaseInjectJsMobileAgent) shadowOf(webView).getJavascriptInterface("mobileAgent"))
                .sendMessage("goPage", "{\"pageName\":\"" + pageName + "\",\"params\":{}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the message started no screen.
        return shadowOf(steward).getNextStartedActivity();
    }

    /** The form (the title bar has an et_title of its own). */
    private static View formOf(AddCustomActivity add) {
        // Searching inside the first fragment's view finds the form's et_title and not the title
        // bar's.
        return add.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static AddCustomActivity openAddCustom() {
        Intent intent = goPageFromSteward("ADD_CUSTOM");
        assertEquals(AddCustomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddCustomActivity.class, intent).setup().get();
    }

    private static <T> T call(java.util.function.Consumer<CommonCallback<T>> request) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        // The flag sits in an array so the anonymous callback can set it and the awaitMain lambda
        // can read it.
        final boolean[] done = {false};
        request.accept(new CommonCallback<T>() {
            @Override
            public void onSuccess(T t, CommonMessage commonMessage, String allResponseString) {
                result.set(t);
                done[0] = true;
            }
        });
        // Only onSuccess sets the flag, so the wait ends only when the request succeeds; the
        // result may still be null if success delivered null.
        awaitMain(() -> done[0]);
        return result.get();
    }

    private static List<CustomMaintainDetailBean> ownList() throws Exception {
        // Asks for page "1" with up to "20" reminders, which is enough for the one or zero that
        // these tests leave.
        BulterListBean list = CustomMaintenanceTest.<BulterListBean>call(cb -> ButlerLogic.getMBulterList(RuntimeEnvironment.getApplication(), "1", "20", null, cb));
        return list.getList();
    }

    @Test
    public void projectWithTwoItemsIsListedSwitchedAndDeleted() throws Exception {
        final AddCustomActivity add = openAddCustom();

        add.findViewById(R.id.tv_carnumber).performClick();
        final ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        final ListView cars = (ListView) choose.findViewById(R.id.lv_car);
        // The car list loads asynchronously; the one seeded car must be its only row.
        awaitMain(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
        shadowOf(cars).performItemClick(0);
        final TextView alert = (TextView) add.findViewById(R.id.tv_alert);
        // The alert text embeds the seeded totalMileage 120345.
        awaitMain(() -> "当时已行驶总里程120345km".equals(alert.getText().toString()));
        assertEquals("渝B55555", ((TextView) add.findViewById(R.id.tv_carnumber)).getText().toString());

        add.findViewById(R.id.iv_add_project).performClick();
        final AddProjectActivity project = Robolectric.buildActivity(AddProjectActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        final ListView items = (ListView) project.findViewById(R.id.lv_project);
        awaitMain(() -> items.getAdapter() != null && items.getAdapter().getCount() > 2);
        // Checks positions 0 and 2, then confirms with the title's right button; the add screen
        // then counts two items.
        items.setItemChecked(0, true);
        items.setItemChecked(2, true);
        project.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("共2项", ((TextView) add.findViewById(R.id.tv_project_count)).getText().toString());

        ((EditText) formOf(add).findViewById(R.id.et_title)).setText("换季保养");
        ((EditText) add.findViewById(R.id.et_distance)).setText("130000");
        add.findViewById(R.id.tv_title_right).performClick();
        awaitMain(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        List<CustomMaintainDetailBean> listed = ownList();
        assertEquals(1, listed.size());
        final CustomMaintainDetailBean saved = listed.get(0);
        assertEquals("换季保养", saved.getMaintainName());
        assertEquals("渝B55555", saved.getCarNumber());
        assertEquals("1", saved.getMaintainType());
        // The saved reminder has type "1", and its describe field holds the 130000 distance that
        // was entered.
        assertEquals("130000", saved.getMaintainDescribe());
        MaintainListBean projectItems = CustomMaintenanceTest.<MaintainListBean>call(cb -> ButlerLogic.getMaintenanceDetail_MaintainList(
                RuntimeEnvironment.getApplication(), saved.getMaintainId(), null, cb));
        assertEquals(2, projectItems.getList().size());
        // Joins the two item ids with a comma, the form the add request takes below.
        String itemIds = projectItems.getList().get(0).getMaintainItemId() + "," + projectItems.getList().get(1).getMaintainItemId();
        // Deletes all items of the reminder and then adds them back from the joined ids, expecting
        // two again.
        CustomMaintenanceTest.<MaintainListBean>call(cb -> ButlerLogic.deleteMaintenanceDetail_MaintainList(
                RuntimeEnvironment.getApplication(), saved.getMaintainId(), null, cb));
        MaintainListBean readded = CustomMaintenanceTest.<MaintainListBean>call(cb -> ButlerLogic.addMaintenanceDetail_MaintainList(
                RuntimeEnvironment.getApplication(), saved.getMaintainId(), itemIds, null, cb));
        assertEquals(2, readded.getList().size());

        CustomMaintenanceTest.<String>call(cb -> ButlerLogic.alterMaintenanceState(RuntimeEnvironment.getApplication(), saved.getMaintainId(), null, cb));
        // After one state change, the listed reminder's status is "0".
        assertEquals("0", ownList().get(0).getStatus());

        CustomMaintenanceTest.<String>call(cb -> ButlerLogic.deleteMaintenance(RuntimeEnvironment.getApplication(), saved.getMaintainId(), null, cb));
        assertTrue(ownList().isEmpty());
    }

    @Test
    public void emptyProjectNameShowsTheMessage() {
        AddCustomActivity add = openAddCustom();
        ((EditText) add.findViewById(R.id.et_distance)).setText("130000");
        add.findViewById(R.id.tv_title_right).performClick();
        // The name check happens before any request: the toast is read without waiting, and the
        // store's "butler.maintenances" list stays empty.
        assertEquals("请填写保养名称", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().list("butler.maintenances").isEmpty());
    }
}
