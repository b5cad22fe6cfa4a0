/*
 * Seeds a car and two drivers for the signed-in user's team into ServerRule's store, opens the
 * car's detail and follows its "绑定司机" row into SelectDriverActivity. There it binds 张三, then
 * delivers the picker's result back to the stopped detail and expects the driver's name and a
 * "更换司机" label to show. The detail's views are found by their shown text, walking its window's
 * view tree with find and texts, while the picker's list is read with rows by forcing a layout.
 */
package com.welvivik.motorcade.modules.drivers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.cars.MyCarDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Binding one of the team's drivers to a car, from the car detail's "主驾驶" row
 * (SelectDriverActivity), logged in through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectDriverTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;

    @Before
    public void logIn() {
        user = server.signedIn("13800000001", "pass1234", "车队长");
    }

    @Test
    public void bindingADriverShowsOnTheCar() throws Exception {
        // a car of the team and two of its drivers, as the car and driver screens keep them
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", "7001");
        car.put("carCode", "渝A12345");
        car.put("vin", "LZZ5CLVB5EW123456");
        car.put("vin8", "EW123456");
        car.put("teamId", String.valueOf(user.teamId));
        car.put("teamName", user.teamName);
        car.put("userId", user.id);
        car.put("authority", "1");
        // Put straight into the store so the detail with carId 7001 loads this car for the user's
        // team.
        server.store().<Map<String, Object>>list("cars").add(car);
        // Added in the order 张三 then 李四; the picker lists them the other way round.
        for (String[] d : new String[][]{{"张三", "13900000001"}, {"李四", "13900000002"}}) {
            Map<String, Object> driver = new LinkedHashMap<>();
            driver.put("id", "");
            driver.put("name", d[0]);
            driver.put("phone", d[1]);
            driver.put("teamId", String.valueOf(user.teamId));
            driver.put("teamName", user.teamName);
            driver.put("registerStatus", 1);
            server.store().<Map<String, Object>>list("drivers").add(driver);
        }

        ActivityController<MyCarDetailActivity> detail = Robolectric.buildActivity(MyCarDetailActivity.class,
                new Intent().putExtra("carId", "7001")).setup();
        // The label appears only once the car detail has loaded, so it is awaited before clicking.
        awaitMain(() -> find(detail.get().getWindow().getDecorView(), "绑定司机") != null);
        find(detail.get().getWindow().getDecorView(), "绑定司机").performClick(); // the main driver's row comes first
        // The detail starts the picker for a result; the same intent is reused when delivering the
        // result back.
        Intent select = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectDriverActivity.class.getName(), select.getComponent().getClassName());

        ActivityController<SelectDriverActivity> c = Robolectric.buildActivity(SelectDriverActivity.class, select).setup();
        // Waits until both drivers are bound; the expected order puts the one seeded last first.
        awaitMain(() -> rows(c.get()).equals(Arrays.asList("李四 13900000002", "张三 13900000001")));
        RecyclerView rows = c.get().findViewById(R.id.ry_contacts);
        // Child 1 is 张三 given the order checked above; its status view acts as the bind button.
        rows.getChildAt(1).findViewById(R.id.list_item_contact_desc).performClick(); // 绑定 张三
        awaitMain(c.get()::isFinishing);
        // The picker closes with RESULT_OK once the server has bound the driver.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());

        // The result is delivered while the detail is stopped and before it restarts, as when
        // returning from another activity.
        detail.pause().stop();
        shadowOf(detail.get()).receiveResult(select, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
        detail.restart().start().resume();
        // The restarted detail shows the bound driver's name, and the row's action turns into
        // replacing the driver.
        awaitMain(() -> texts(detail.get().getWindow().getDecorView()).contains("张三"));
        assertTrue(texts(detail.get().getWindow().getDecorView()).contains("更换司机"));
    }

    /** "name phone" of each row of the screen's list. */
    private static List<String> rows(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(R.id.ry_contacts);
        if (rv.getAdapter() == null) return out;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.list_item_contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_item_contact_number)).getText());
        }
        return out;
    }

    /**
     * Depth-first search returning the first shown TextView whose text equals the given one, in
     * child order; null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so text under hidden rows is left
        // out; the order is depth-first.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
