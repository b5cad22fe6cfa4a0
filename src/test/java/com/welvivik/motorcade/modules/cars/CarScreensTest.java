/*
 * Checks three car screens for one car that setup creates through CarWebRequest's two add steps,
 * which leaves that car at index 0 of the store's "cars" list. The specification and plate screens
 * are built with the car id in their intent. The flag route screen is reached through the messages
 * tab's JavaScript bridge after a route is put in the store. texts and collect gather the strings
 * of visible TextViews, so assertions can match shown text without knowing view ids.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvivik.hybrid.BaseInjectJsMobileAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.cars.entity.AddCarStep1Info;
import com.welvivik.motorcade.modules.cars.events.CarNumberChangedEvent;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.H5ScreensTest;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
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
 * The car screens opened with a car id (from the detail, a message or a push): specification,
 * flag route and plate change, for a car added through the app's own add requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;
    private String carId;

    @Before
    public void logInWithOneCar() throws Exception {
        user = server.signedIn("13800000002", "pass1234", "李四");

        // Step 1 keeps the whole response, the third callback argument, because the car's DataBean
        // is parsed from it with Gson.
        final String[] step1 = new String[1];
        CarWebRequest.addCarStep1(RuntimeEnvironment.getApplication(), "LZZ5CLVB5EW333333", "WP3333333", "渝E33333", null, new CommonCallback<String>() {
            @Override
            public void onSuccess(String body, CommonMessage commonMessage, String all) {
                step1[0] = all;
            }
        });
        awaitMain(() -> step1[0] != null);
        AddCarStep1Info.DataBean car = new Gson().fromJson(step1[0], AddCarStep1Info.class).data;
        final boolean[] added = new boolean[1];
        // Step 2 takes the id, VIN and status from step 1, in that order, together with the team
        // id as a string and the same plate.
        CarWebRequest.addCarStep2(RuntimeEnvironment.getApplication(), String.valueOf(user.teamId), "渝E33333", car.carId, car.carVin, car.status, null, new CommonCallback<String>() {
            @Override
            public void onSuccess(String body, CommonMessage commonMessage, String all) {
                added[0] = true;
            }
        });
        awaitMain(() -> added[0]);
        // carId is set only once both steps have succeeded.
        carId = car.carId;
    }

    @Test
    public void specificationShowsTheCarsParameters() throws Exception {
        Activity spec = Robolectric.buildActivity(MyCarSpecificationActivity.class,
                new Intent().putExtra("car_id", carId).putExtra("car_code", "渝E33333")).setup().get();
        // Waits for the VIN value, and then checks for the labels shown next to it.
        awaitMain(() -> texts(spec).contains("LZZ5CLVB5EW333333"));
        assertTrue(texts(spec).contains("VIN"));
        assertTrue(texts(spec).contains("变速箱型号"));
    }

    @Test
    public void flagRouteShowsTheRouteAndItsFlagCar() throws Exception {
        // a route of the team with this car as its flag car, as the routes area keeps it
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("routeId", "9001");
        route.put("teamId", String.valueOf(user.teamId));
        route.put("startPointName", "重庆");
        route.put("endPointName", "成都");
        route.put("maxSpeed", "80");
        route.put("oilwearLimit", "120");
        List<Map<String, Object>> pass = new ArrayList<>();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pointName", "内江");
        pass.add(p);
        route.put("passbyPoints", pass);
        server.store().<Map<String, Object>>list("routes").add(route);
        // The car becomes the flag car once the car at index 0 is given the route's id.
        server.store().<Map<String, Object>>list("cars").get(0).put("routeId", "9001");

        // its message on the messages page (code 3) opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "2")).setup().get();
        // Gives the messages tab 300 ms of main-looper time so its WebView can be set up before
        // the bridge is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((BaseInjectJsMobileAgent) shadowOf(H5ScreensTest.webViewOf(main)).getJavascriptInterface("mobileAgent")).sendMessage("goPage",
                "{\"pageName\":\"\",\"params\":{\"messageCode\":\"3\",\"messageExtra\":\"{\\\"routeId\\\":\\\"9001\\\"}\"}}", "");
        shadowOf(Looper.getMainLooper()).idle();
        Activity flag = Robolectric.buildActivity(FlagRouteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the pass-by point, which the route row and the other values precede.
        awaitMain(() -> texts(flag).contains("内江"));
        List<String> shown = texts(flag);
        // maxSpeed "80" and oilwearLimit "120" are shown with units, as "80 km/h" and "120 L".
        assertTrue(shown.contains("重庆") && shown.contains("成都") && shown.contains("80 km/h") && shown.contains("120 L"));
        // The flag car's row shows the car's plate as its title.
        assertEquals("渝E33333", ((TextView) flag.findViewById(R.id.rl_driver).findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void plateChange_invalidPlateShowsMessage_validOneIsSavedAndAnnounced() throws Exception {
        final List<CarNumberChangedEvent> events = new ArrayList<>();
        Listener listener = new Listener(events);
        // Registered only inside try/finally, so a failing assertion cannot leave the listener on
        // the default bus.
        EventBus.getDefault().register(listener);
        try {
            Activity modify = Robolectric.buildActivity(MyCarModifyCarNumberActivity.class, new Intent()
                    .putExtra("car_id", carId).putExtra("teamId", String.valueOf(user.teamId)).putExtra("car_code", "渝E33333")).setup().get();
            EditText plate = modify.findViewById(R.id.editttext_car_number);
            plate.setText("E3333");
            modify.findViewById(R.id.btn_ok).performClick();
            // "E3333" is rejected at once, with a toast and no request.
            assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());

            plate.setText("渝F44444");
            modify.findViewById(R.id.btn_ok).performClick();
            // A valid plate finishes the screen with RESULT_OK, once the store holds the new
            // carCode.
            awaitMain(modify::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
            assertEquals("渝F44444", server.store().<Map<String, Object>>list("cars").get(0).get("carCode"));
            // Exactly one change event is posted, with this car's id and flag 2.
            assertEquals(1, events.size());
            assertEquals(carId, events.get(0).getCarId());
            assertEquals(2, events.get(0).getFlag());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Public, as EventBus calls its subscribers by reflection from another package. */
    public static class Listener {
        private final List<CarNumberChangedEvent> events;

        Listener(List<CarNumberChangedEvent> events) {
            this.events = events;
        }

        @Subscribe
        public void on(CarNumberChangedEvent e) {
            events.add(e);
        }
    }

    private static List<String> texts(Activity a) {
        // Starts from the decor view, so title bars and dialog-free content are both included.
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only views with isShown() count, that is, the view and all its ancestors must be
        // visible; subclasses such as Button and EditText are collected as well.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
