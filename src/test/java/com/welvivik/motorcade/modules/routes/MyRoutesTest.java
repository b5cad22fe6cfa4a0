/*
 * Walks the my-routes screens as a user would, with a signed-in fleet user. It adds routes through
 * the add screen, which fills fields through child screens opened for a result. It also edits the
 * speed and oil limit, binds a team car to a route and deletes the route. A second test checks
 * that saving without an end city is refused. Results are fed back by pausing the caller,
 * delivering the child's result code and intent with receiveResult, and resuming it. Lists are
 * read by measuring and laying out the window at 1080×1920 and collecting the visible texts. The
 * server rule's store is read directly to check saved routes and the bound car.
 */
package com.welvivik.motorcade.modules.routes;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.home.entity.HomeConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * My routes (home grid "我的线路" -> MyRoutesActivity), logged in through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRoutesTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;

    @Before
    public void logIn() throws Exception {
        user = server.signedIn("13800000001", "pass1234", "车队长");
        ServerRule.fetchUserDetail();
    }

    @Test
    public void addTwoRoutes_openEditBindCarAndDelete() throws Exception {
        // A team car with no route yet. Its map stays the one held in the store, which the last
        // check relies on.
        Map<String, Object> car = teamCar("渝A12345", "EW123456");
        assertEquals(MyRoutesActivity.class, HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[HomeConstants.MYROUTES_POSITION]);
        ActivityController<MyRoutesActivity> list = Robolectric.buildActivity(MyRoutesActivity.class).setup();
        // With no routes the list only shows this toast, which marks that the first load has
        // finished.
        awaitMain(() -> "您还没有添加路线".equals(ShadowToast.getTextOfLatestToast()));

        addRoute(list, "北京", "上海", "济南", "80", "300");
        addRoute(list, "重庆", "昆明", "贵阳", "70", "120.5");
        // Cycles the list through stop and restart, as when a screen on top closes. The list then
        // shows both routes in the order they were added.
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Arrays.asList("北京-上海", "重庆-昆明")));

        // the first route's detail shows what was entered
        ActivityController<AddOrModifyRouteActivity> detail = openRow(list, 0);
        // The detail shows the entered values with units added: "80km/h" and "300L".
        awaitMain(() -> texts(detail.get()).containsAll(Arrays.asList("北京", "上海", "济南", "80km/h", "300L", user.teamName)));

        // max speed and oil limit are changed and saved
        Activity d = detail.get();
        Intent speed = clickRowButton(detail, "最高车速");
        assertEquals("80", speed.getStringExtra("maxSpeed"));
        Activity dot = Robolectric.buildActivity(ModifyMaxSpeedActivity.class, speed).setup().get();
        ((EditText) dot.findViewById(R.id.et_maxspeed)).setText(".");
        dot.findViewById(R.id.btn_ok).performClick();
        assertEquals("最大车速需在于0-999之间", ShadowToast.getTextOfLatestToast());
        assertFalse(dot.isFinishing());
        // 90 is accepted. The detail updates to "90km/h" and shows the saved toast.
        returnFrom(detail, speed, ModifyMaxSpeedActivity.class, R.id.et_maxspeed, "90");
        awaitMain(() -> texts(d).contains("90km/h") && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        returnFrom(detail, clickRowButton(detail, "总油耗限制"), ModifyOilLimitActivity.class, R.id.et_oillimit, "350.5");
        awaitMain(() -> texts(d).contains("350.5L"));
        // Opening the row again rebuilds the detail from the server, which shows the edits were
        // saved.
        ActivityController<AddOrModifyRouteActivity> again = openRow(list, 0);
        awaitMain(() -> texts(again.get()).containsAll(Arrays.asList("90km/h", "350.5L", "济南")));

        // a car of the team is bound from the route's car states and shows on the route
        d.findViewById(R.id.img_add_car).performClick();
        // The request intent is kept so the result can be matched to it when delivered.
        Intent states = shadowOf(d).getNextStartedActivityForResult().intent;
        ActivityController<RouteCarStateListActivity> pick = Robolectric.buildActivity(RouteCarStateListActivity.class, states).setup();
        // Each row is "plate  vin8 route select". The car has no route yet and offers "选择".
        awaitMain(() -> carRows(pick.get()).equals(Collections.singletonList("渝A12345  EW123456 未设置线路 选择")));
        row(pick.get().findViewById(R.id.ry_cars), 0).findViewById(R.id.tv_item_select).performClick();
        assertTrue(pick.get().isFinishing());
        // Pause, deliver, resume, as the system does when a screen started for a result closes.
        detail.pause();
        shadowOf(d).receiveResult(states, shadowOf(pick.get()).getResultCode(), shadowOf(pick.get()).getResultIntent());
        detail.resume();
        RecyclerView routeCars = d.findViewById(R.id.ry_routecars);
        awaitMain(() -> routeCars.getAdapter() != null && routeCars.getAdapter().getItemCount() == 1);
        assertEquals("渝A12345  EW123456", ((TextView) row(routeCars, 0).findViewById(R.id.tv_carnumber)).getText().toString());
        // A fresh car-state screen, from the same intent, now shows the car on route "北京-上海" as
        // already chosen.
        ActivityController<RouteCarStateListActivity> states2 = Robolectric.buildActivity(RouteCarStateListActivity.class, states).setup();
        awaitMain(() -> carRows(states2.get()).equals(Collections.singletonList("渝A12345  EW123456 北京-上海 已选择")));
        reshow(list);
        // The list row counts the one bound car.
        awaitMain(() -> texts(list.get()).contains("承运车辆数: 1辆"));

        // deleting the route (confirmed) removes it from the list and from the car
        d.findViewById(R.id.iv_title_right).performClick();
        // Confirms the delete in the dialog; the detail then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        awaitMain(d::isFinishing);
        reshow(list);
        awaitMain(() -> rows(list.get()).equals(Collections.singletonList("重庆-昆明")));
        // The car map is the same object the store holds, so the server's unbinding shows here
        // without a reload.
        assertEquals("", car.get("routeId"));
    }

    @Test
    public void savingWithoutEndCity_showsTheMessage_andAddsNothing() throws Exception {
        ActivityController<MyRoutesActivity> list = Robolectric.buildActivity(MyRoutesActivity.class).setup();
        awaitMain(() -> "您还没有添加路线".equals(ShadowToast.getTextOfLatestToast()));
        list.get().findViewById(R.id.iv_title_right).performClick();
        ActivityController<AddOrModifyRouteActivity> add = Robolectric.buildActivity(AddOrModifyRouteActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        // Only the start city and team are set, and the end city is left empty.
        pickCity(add, clickRowButton(add, "起点"), "北京");
        chooseTeam(add);
        add.get().findViewById(R.id.tv_title_right).performClick();
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
        // Nothing was saved: the store's routes list is still empty.
        assertTrue(server.store().list("routes").isEmpty());
    }

    // ---- the screens, as a user goes through them ----

    private void addRoute(ActivityController<MyRoutesActivity> list, String start, String end, String pass,
                          String maxSpeed, String oilLimit) throws Exception {
        // The list's title-right button opens the add screen.
        list.get().findViewById(R.id.iv_title_right).performClick();
        ActivityController<AddOrModifyRouteActivity> add = Robolectric.buildActivity(AddOrModifyRouteActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        Activity a = add.get();
        pickCity(add, clickRowButton(add, "起点"), start);
        pickCity(add, clickRowButton(add, "终点"), end);
        // The pass-through city has its own add button, which opens the city picker for a result.
        a.findViewById(R.id.img_add_pass).performClick();
        pickCity(add, shadowOf(a).getNextStartedActivityForResult().intent, pass);
        returnFrom(add, clickRowButton(add, "最高车速"), ModifyMaxSpeedActivity.class, R.id.et_maxspeed, maxSpeed);
        returnFrom(add, clickRowButton(add, "总油耗限制"), ModifyOilLimitActivity.class, R.id.et_oillimit, oilLimit);
        chooseTeam(add);
        // All values, with units, show before saving.
        assertTrue(texts(a).containsAll(Arrays.asList(start, end, pass, maxSpeed + "km/h", oilLimit + "L", user.teamName)));
        a.findViewById(R.id.tv_title_right).performClick();
        // The add screen finishes on a successful save, and the toast confirms it.
        awaitMain(a::isFinishing);
        assertEquals("添加路线成功", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks "点击设置" of the detail's row with that name; returns the intent it started. */
    private static Intent clickRowButton(ActivityController<? extends Activity> c, String name) {
        // Looks through the direct children of both row containers. A row matches if any visible
        // text in it equals name, and then its last child is clicked.
        Activity a = c.get();
        for (int id : new int[]{R.id.ll_start_end, R.id.ll_drivingrules}) {
            LinearLayout rows = a.findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row instanceof ViewGroup && texts(row).contains(name)) {
                    ViewGroup g = (ViewGroup) row;
                    g.getChildAt(g.getChildCount() - 1).performClick();
                    return shadowOf(a).getNextStartedActivityForResult().intent;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void pickCity(ActivityController<? extends Activity> c, Intent pick, String city) {
        ActivityController<RouteCitySelectActivity> s = Robolectric.buildActivity(RouteCitySelectActivity.class, pick).setup();
        ListView cities = s.get().findViewById(R.id.lv_cities);
        // The city's index in routes_city_names is taken as its position in the list, so the list
        // is expected in that array's order.
        int at = Arrays.asList(s.get().getResources().getStringArray(R.array.routes_city_names)).indexOf(city);
        cities.performItemClick(null, at, at);
        deliver(c, pick, s.get());
    }

    private static void returnFrom(ActivityController<? extends Activity> c, Intent edit, Class<? extends Activity> screen,
                                   int field, String value) {
        Activity e = Robolectric.buildActivity(screen, edit).setup().get();
        ((EditText) e.findViewById(field)).setText(value);
        e.findViewById(R.id.btn_ok).performClick();
        // Finishing shows the value was accepted and a result was set.
        assertTrue(e.isFinishing());
        deliver(c, edit, e);
    }

    private static void deliver(ActivityController<? extends Activity> c, Intent request, Activity from) {
        c.pause();
        shadowOf(c.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        c.resume();
    }

    /** The team is chosen on an H5 page opened for result; it answers the team as JSON "params". */
    private void chooseTeam(ActivityController<? extends Activity> c) {
        c.get().findViewById(R.id.tv_setteam).performClick();
        Intent web = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.pause();
        // The page's result is a JSON string in the "params" extra with the team's id and name.
        shadowOf(c.get()).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("params",
                "{\"teamId\":\"" + user.teamId + "\",\"teamName\":\"" + user.teamName + "\"}"));
        c.resume();
    }

    /** A car bound to the user's team, as CarApi keeps it. */
    private Map<String, Object> teamCar(String plate, String vin8) {
        Map<String, Object> car = new LinkedHashMap<>();
        // Ids come from the store's counter, as a string.
        car.put("carId", String.valueOf(server.store().nextId()));
        car.put("carCode", plate);
        // The full VIN is a fixed prefix plus vin8, so "EW123456" gives "LZZ5CLVB5EW123456".
        car.put("vin", "LZZ5CLVB5" + vin8);
        car.put("vin8", vin8);
        car.put("teamId", String.valueOf(user.teamId));
        car.put("teamName", user.teamName);
        car.put("userId", user.id);
        // Empty routeId and routeInfo mean no route, shown as "未设置线路".
        car.put("routeId", "");
        car.put("routeInfo", "");
        server.store().<Map<String, Object>>list("cars").add(car);
        return car;
    }

    private static ActivityController<AddOrModifyRouteActivity> openRow(ActivityController<MyRoutesActivity> list, int index) {
        row(list.get().findViewById(R.id.ry_routes), index).performClick();
        return Robolectric.buildActivity(AddOrModifyRouteActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
    }

    private static void reshow(ActivityController<?> c) {
        // Takes the activity down to stopped and back to resumed, so it runs its restart and
        // resume steps again.
        c.pause().stop().restart().start().resume();
    }

    private static View row(RecyclerView rv, int index) {
        // A RecyclerView creates child views only on layout. getChildAt then returns the index-th
        // attached row, which holds while all rows fit in 1920 pixels.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(index);
    }

    /** "start-end" of each row of a route list. */
    private static List<String> rows(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(R.id.ry_routes);
        // No adapter yet gives an empty list, so waits keep polling.
        if (rv.getAdapter() == null) return out;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            out.add(((TextView) r.findViewById(R.id.tv_startPointName)).getText() + "-"
                    + ((TextView) r.findViewById(R.id.tv_endPointName)).getText());
        }
        return out;
    }

    /** "plate route select" of each row of the route's car states. */
    private static List<String> carRows(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = screen.findViewById(R.id.ry_cars);
        if (rv.getAdapter() == null) return out;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            out.add(((TextView) r.findViewById(R.id.tv_carnumber)).getText() + " "
                    + ((TextView) r.findViewById(R.id.tv_route)).getText() + " "
                    + ((TextView) r.findViewById(R.id.tv_item_select)).getText());
        }
        return out;
    }

    private static List<String> texts(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measuring and laying out first lets RecyclerViews inside the window create their rows
        // before texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked. A visible TextView under a hidden parent is
        // still collected, unlike the isShown check in TwoCarsFixture.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
