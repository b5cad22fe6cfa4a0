/*
 * Drives the car screens through their real activities under Robolectric, with a user signed in on
 * the ServerRule server: adding cars by manual entry, listing and searching them, opening a detail
 * and changing its plate, and filling the add form from a licence photo result. Robolectric
 * records started activities instead of launching them, so each test takes the recorded intent and
 * builds the next screen with it by hand. Asynchronous reloads are waited on with awaitMain
 * polling a condition, not with fixed delays. The helpers share only the user field, which logIn
 * sets before every test and addByManualInput reads to answer the team choice.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.cars.carlist.CarInfoAndAddress;
import com.welvivik.motorcade.modules.cars.carlist.MyCarListAdapter1;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.bean.VehicleLicenseBean;
import com.welvivik.orclibrary.ui.CardVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * My cars (home grid "我的车辆" -> MyCarActivity), logged in through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

    /**
     * JUnit creates a new test object for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by logIn; its teamId and teamName are what the team-choice result sends back and what
     * the detail screen must later show.
     */
    private Store.User user;

    @Before
    public void logIn() {
        // Runs before every test, so each screen built afterwards already has a signed-in user.
        user = server.signedIn("13800000001", "pass1234", "张三");
    }

    @Test
    public void newUserAddsTwoCarsByManualInput_listAndSearchShowThem() throws Exception {
        // setup() drives the list through create, start and resume; with no car yet it starts
        // AddCarActivity itself, which awaitStarted then picks out of the recorded starts.
        ActivityController<MyCarActivity> home = Robolectric.buildActivity(MyCarActivity.class).setup();
        // no car yet: the list sends the user to the add screen
        Intent add = awaitStarted(home.get(), AddCarActivity.class);
        // The extra marks that the add screen was opened because the list was empty.
        assertTrue(add.getBooleanExtra("noneCarToAddCar", false));

        // A null step-2 plate means the plate is typed only in the first form.
        addByManualInput(add, "LZZ5CLVB5EW123456", "WP1234567", "渝A12345", null);
        awaitMain(() -> plates(home.get()).size() == 1);

        // this one's plate is typed in step 2
        addByManualInput(new Intent(home.get(), AddCarActivity.class), "LZZ5CLVB5EW654321", "WP7654321", "", "渝B67890");
        awaitMain(() -> plates(home.get()).size() == 2);
        // Each row reads as the plate, two spaces, then the car's vin8, which matches the last
        // eight VIN characters typed in; for example, 渝B67890 and EW654321.
        assertTrue(plates(home.get()).contains("渝A12345  EW123456"));
        assertTrue(plates(home.get()).contains("渝B67890  EW654321"));
        TextView total = home.get().findViewById(R.id.textview_total);
        // The total counter is updated after the reload, so it is polled rather than read once.
        awaitMain(() -> "2".equals(total.getText().toString()));

        // search by plate from the list's search button
        home.get().findViewById(R.id.iv_title_rightmore).performClick();
        // The search button only records an intent; building SearchCarActivity from it passes
        // along whatever extras the list put there.
        Intent searchIntent = shadowOf(home.get()).getNextStartedActivity();
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, searchIntent).setup().get();
        EditText key = search.findViewById(R.id.edittext_searchkey);
        key.setText("B678");
        // Fires the same editor action the keyboard's search key sends, which is what starts the
        // search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.listview1);
        // The partial key B678 matches only the second car's plate, so exactly one result is
        // expected.
        awaitMain(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("渝B67890", ((MyCarListAdapter1) results.getAdapter()).getItem(0).carInfoItem.carCode);
    }

    @Test
    public void detailShowsEnteredData_plateChangeUpdatesListAndDetail() throws Exception {
        ActivityController<MyCarActivity> home = Robolectric.buildActivity(MyCarActivity.class).setup();
        // As in the first test, the empty list starts the add screen, and that recorded intent is
        // used for the first car.
        addByManualInput(awaitStarted(home.get(), AddCarActivity.class), "LZZ5CLVB5EW111111", "WP1111111", "渝C11111", null);
        awaitMain(() -> plates(home.get()).size() == 1);

        // open the detail from the list row
        RecyclerView list = home.get().findViewById(R.id.listview1);
        // A RecyclerView creates no child rows until it is measured and laid out; without these
        // two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent detailIntent = awaitStarted(home.get(), MyCarDetailActivity.class);
        ActivityController<MyCarDetailActivity> detail = Robolectric.buildActivity(MyCarDetailActivity.class, detailIntent).setup();
        // The detail fills its fields after loading, so the plate is polled for among the shown
        // texts.
        awaitMain(() -> texts(detail.get()).contains("渝C11111"));
        // The team name is the one chosen through the team-choice result during the add.
        assertTrue(texts(detail.get()).contains(user.teamName));

        // plate row -> change plate screen
        clickRow(detail.get(), "车牌号");
        // The plate row's title text leads to the change-plate screen, whose intent is taken from
        // the detail's recorded starts.
        Intent modifyIntent = awaitStarted(detail.get(), MyCarModifyCarNumberActivity.class);
        Activity modify = Robolectric.buildActivity(MyCarModifyCarNumberActivity.class, modifyIntent).setup().get();
        EditText plate = modify.findViewById(R.id.editttext_car_number);
        plate.setText("渝D22222");
        modify.findViewById(R.id.btn_ok).performClick();
        // Confirming finishes the screen with RESULT_OK once the change is accepted.
        awaitMain(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // the list reloads on CarNumberChangedEvent, the detail when shown again
        awaitMain(() -> plates(home.get()).contains("渝D22222  EW111111"));
        // Cycling the detail through stop and restart runs its show-again path, which reloads the
        // data; a plain resume would skip onRestart.
        detail.pause().stop().restart().start().resume();
        awaitMain(() -> texts(detail.get()).contains("渝D22222"));
    }

    @Test
    public void licencePhotoFillsTheAddForm_unreadableRetakeIsReported() throws Exception {
        // Built with no intent, so none of the list's extras are present.
        ActivityController<AddCarActivity> c = Robolectric.buildActivity(AddCarActivity.class).setup();
        AddCarActivity a = c.get();
        a.findViewById(R.id.vehicle_license_iv).performClick();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The licence image must open the capture screen for a result, asking for the
        // vehicle-licence type.
        assertEquals(CardVideoActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(ORCType.VEHICLE_LICENSE, capture.getSerializableExtra("KEY_TYPE"));

        // what the capture screen returns once the OCR library has read the licence
        VehicleLicenseBean licence = new VehicleLicenseBean();
        licence.vin = "LZZ5CLVB5EW333333";
        licence.engineNumber = "WP3333333";
        licence.carNumber = "渝E33333";
        // receiveResult matches the recorded intent to its request code and calls the screen's
        // onActivityResult with the bean under "bean".
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("bean", licence));
        // The form is inflated only after the result is handled, so its field is waited for.
        awaitMain(() -> a.findViewById(R.id.edittext_frameNum) != null);
        assertEquals("LZZ5CLVB5EW333333", ((EditText) a.findViewById(R.id.edittext_frameNum)).getText().toString());
        assertEquals("WP3333333", ((EditText) a.findViewById(R.id.edittext_engineNum)).getText().toString());
        assertEquals("渝E33333", ((EditText) a.findViewById(R.id.edittext_carno)).getText().toString());

        // a retake the OCR could not read the engine number from
        a.findViewById(R.id.btn_again_shot).performClick();
        // The retake goes through the same capture flow, and its recorded intent carries the
        // request code that the result must match.
        Intent retake = shadowOf(a).getNextStartedActivityForResult().intent;
        VehicleLicenseBean unreadable = new VehicleLicenseBean();
        unreadable.vin = "LZZ5CLVB5EW444444";
        shadowOf(a).receiveResult(retake, Activity.RESULT_OK, new Intent().putExtra("bean", unreadable));
        // With engineNumber left unset the screen shows the read-failure toast, yet it still fills
        // the frame number and empties the engine number field.
        assertEquals("识别失败，请重新拍摄清晰的照片或手动输入加车信息", ShadowToast.getTextOfLatestToast());
        assertEquals("LZZ5CLVB5EW444444", ((EditText) a.findViewById(R.id.edittext_frameNum)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.edittext_engineNum)).getText().toString());
    }

    // ---- the add flow by manual input, as a user goes through it ----

    private void addByManualInput(Intent addIntent, String frameNum, String engineNum, String carNo, String step2CarNo) throws Exception {
        // Walks the add screen as a user does: choose manual entry, fill the first form, go to
        // step 2, pick a team through the web page result, then finish; the same btn_ok id acts as
        // each step's button, so the click order matters.
        ActivityController<AddCarActivity> c = Robolectric.buildActivity(AddCarActivity.class, addIntent).setup();
        AddCarActivity a = c.get();
        a.findViewById(R.id.btn_ok).performClick(); // 手动录入
        // The manual-entry form is created only after the first click, so its fields are waited
        // for.
        awaitMain(() -> a.findViewById(R.id.edittext_frameNum) != null);
        ((EditText) a.findViewById(R.id.edittext_frameNum)).setText(frameNum);
        ((EditText) a.findViewById(R.id.edittext_engineNum)).setText(engineNum);
        ((EditText) a.findViewById(R.id.edittext_carno)).setText(carNo);
        a.findViewById(R.id.btn_ok).performClick(); // 下一步
        // Step 2 counts as shown once tv_vin exists and is visible; it repeats the frame number
        // after a "VIN : " prefix.
        awaitMain(() -> a.findViewById(R.id.tv_vin) != null && a.findViewById(R.id.tv_vin).isShown());
        assertEquals("VIN : " + frameNum, ((TextView) a.findViewById(R.id.tv_vin)).getText().toString());
        // When non-null, this plate is typed into step 2's own field, covering a first form left
        // without a plate.
        if (step2CarNo != null) {
            ((EditText) a.findViewById(R.id.editText_carNo)).setText(step2CarNo);
        }

        // choose the team on the H5 page the step opens
        a.findViewById(R.id.ll_info2).performClick();
        // The team row opens a web page for a result; its recorded intent is needed to deliver the
        // answer.
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        // Pausing before the result and resuming after it keeps the real order in which a result
        // reaches a screen that is coming back to the front.
        c.pause();
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("params",
                "{\"teamId\":\"" + user.teamId + "\",\"teamName\":\"" + user.teamName + "\"}"));
        c.resume();
        // The team label must show the name parsed from the returned params.
        assertEquals(user.teamName, ((TextView) a.findViewById(R.id.tv_carTeam)).getText().toString());

        a.findViewById(R.id.btn_ok).performClick(); // 完成
        // Finishing with RESULT_OK is what makes the list reload and show the new car.
        awaitMain(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // ---- looking at screens ----

    private static Intent awaitStarted(Activity from, Class<?> target) throws Exception {
        // A one-element array lets the polled lambda store its find, since lambdas can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        awaitMain(() -> {
            Intent i;
            // Drains every recorded start on each poll and keeps the last one whose class matches;
            // other starts are discarded, so later getNextStartedActivity calls will not see them.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> plates(MyCarActivity home) {
        List<String> out = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.listview1);
        // Returns an empty list while the list view or its adapter is not ready yet, so awaitMain
        // simply keeps polling.
        if (list == null || !(list.getAdapter() instanceof MyCarListAdapter1)) return out;
        for (CarInfoAndAddress row : ((MyCarListAdapter1) list.getAdapter()).getList()) {
            // Formats each row the way the screen does, so the assertions can compare the shown
            // plate and VIN text.
            out.add(com.welvivik.motorcade.utils.CarNumAndVin8Util.carNumAndVin8(row.carInfoItem.carCode, row.carInfoItem.vin8));
        }
        return out;
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // Walks the whole window from the decor view, depth first.
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only views that are shown count, so text in hidden views never appears in the result.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void clickRow(Activity a, String title) {
        // Finds the text view whose text equals the title, then climbs its parents to the first
        // view that has a click listener and clicks it.
        View row = find(a.getWindow().getDecorView(), title);
        while (row != null && !row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    private static View find(View v, String text) {
        // Exact text match; the first hit in depth-first order wins, and null comes back when
        // nothing matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
