/*
 * Signs a user in on the server rule, then adds two cars through the app's own two-step add
 * requests. It waits on the main looper for each callback before going on. Step 1's full JSON
 * response gives the car's id, VIN and status. Step 2 sends these with the user's team id to bind
 * the car. A static helper also gathers the texts of shown TextViews on a screen, for the
 * monitoring tests.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvivik.motorcade.modules.cars.entity.AddCarStep1Info;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ServerRule;
import standin.Store;

import static standin.ServerRule.awaitMain;

/** A logged-in user with two cars added through the app's own add requests. */
public final class TwoCarsFixture {
    public static final String PLATE1 = "渝E11111";
    public static final String PLATE2 = "渝E22222";
    public final Store.User user;
    public final String carId1;
    public final String carId2;

    /**
     * Cars are added one after the other, each waiting for its step 2 before returning, so carId1
     * is set before car 2's request starts.
     */
    public TwoCarsFixture(ServerRule server) throws Exception {
        user = server.signedIn("13800000011", "pass1234", "王五");
        carId1 = addCar("LZZ5CLVB5EW111111", "WP1111111", PLATE1);
        carId2 = addCar("LZZ5CLVB5EW222222", "WP2222222", PLATE2);
    }

    private String addCar(String vin, String engine, String plate) throws Exception {
        // One-element arrays let the anonymous callbacks hand a value back to this method. Only
        // onSuccess is overridden, so the waits below end only on success.
        final String[] step1 = new String[1];
        CarWebRequest.addCarStep1(RuntimeEnvironment.getApplication(), vin, engine, plate, null, new CommonCallback<String>() {
            @Override
            public void onSuccess(String body, CommonMessage commonMessage, String all) {
                step1[0] = all;
            }
        });
        awaitMain(() -> step1[0] != null);
        // Parsed from all, the whole response, rather than body; its data part carries carId,
        // carVin and status.
        AddCarStep1Info.DataBean car = new Gson().fromJson(step1[0], AddCarStep1Info.class).data;
        final boolean[] added = new boolean[1];
        CarWebRequest.addCarStep2(RuntimeEnvironment.getApplication(), String.valueOf(user.teamId), plate, car.carId, car.carVin, car.status, null, new CommonCallback<String>() {
            @Override
            public void onSuccess(String body, CommonMessage commonMessage, String all) {
                added[0] = true;
            }
        });
        awaitMain(() -> added[0]);
        // The id comes from step 1's response, not from step 2.
        return car.carId;
    }

    /** The texts of all TextViews on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown needs the view and every ancestor to be visible and attached. Texts are
        // collected depth-first, in child order.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
