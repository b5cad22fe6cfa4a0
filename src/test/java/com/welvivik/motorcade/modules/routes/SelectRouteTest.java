/*
 * Checks that SelectRouteActivity, opened for a car with no route, lists the routes of the
 * signed-in user's team and, when one is selected, binds it to that car and returns its start and
 * end as text. Before each test the rule signs a user in. The test then seeds one car and one
 * route of that user's team into the store before the activity starts, so its first load finds
 * them. The assertions read both the activity's result intent and the car map held in the store.
 */
package com.welvivik.motorcade.modules.routes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvivik.motorcade.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * The car detail's route binding (MyCarDetailFragment -> SelectRouteActivity), logged in through
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectRouteTest {

    /**
     * A new rule for each test; signedIn and store() on it give the account and the data that the
     * screens load.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;

    @Before
    public void logIn() throws Exception {
        // The user's teamId and teamName are copied into the seeded car and route, so both belong
        // to the same team.
        user = server.signedIn("13800000001", "pass1234", "车队长");
        ServerRule.fetchUserDetail();
    }

    @Test
    public void carDetailRouteBinding_selectsARouteForTheCar() throws Exception {
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", String.valueOf(server.store().nextId()));
        car.put("carCode", "渝B67890");
        car.put("vin8", "EW654321");
        car.put("teamId", String.valueOf(user.teamId));
        car.put("teamName", user.teamName);
        // An empty routeId leaves the car unbound; the last assertion reads this same map object,
        // which the store list holds by reference.
        car.put("routeId", "");
        server.store().<Map<String, Object>>list("cars").add(car);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("routeId", "77");
        route.put("teamId", String.valueOf(user.teamId));
        route.put("teamName", user.teamName);
        route.put("startPointName", "广州");
        route.put("endPointName", "深圳");
        server.store().<Map<String, Object>>list("routes").add(route);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRouteActivity.class)
                .putExtra("routeId", "").putExtra("carId", (String) car.get("carId"));
        ActivityController<SelectRouteActivity> select = Robolectric.buildActivity(SelectRouteActivity.class, intent).setup();
        RecyclerView rv = select.get().findViewById(R.id.ry_routes);
        // The routes arrive asynchronously; this waits until the adapter exists and counts exactly
        // the one seeded route.
        awaitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // RecyclerView creates row views only after it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("广州", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_startPointName)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.tv_item_select).performClick();
        // Waits until the selection has finished the activity, so both the result intent and the
        // store's car are final.
        awaitMain(select.get()::isFinishing);
        // Start and end point names are joined with a hyphen: 广州 and 深圳 give 广州-深圳.
        assertEquals("广州-深圳", shadowOf(select.get()).getResultIntent().getStringExtra("routeInfo"));
        assertEquals("77", car.get("routeId"));
    }
}
