/*
 * Exercises service-station booking under Robolectric, from the station list and map through
 * booking, a recorded voice note, the bookings list, details, cancellation, rating and rescue
 * tracking. Setup signs a user in through ServerRule and adds one car, with its reported position,
 * to the store. Some tests walk the screens as a user would, building each next activity from the
 * Intent the previous one started. Others create an order directly with SubscribeWebRequest
 * through book(), then edit the stored order map found by order() to play the station's part
 * before opening details. awaitMain waits on asynchronous loads, and layout() measures lists so
 * their children exist.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mapbar.map.Annotation;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.subscribe.entity.SubscribeConstants;
import com.welvivik.motorcade.modules.subscribe.logic.MediaPlayerOperation;
import com.welvivik.motorcade.modules.subscribe.logic.MediaRecorderOperation;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Service-station booking: the home grid's "服务预约" item starts ServerStationListActivity
 * (HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY), logged in with a car through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    /**
     * Holds the store that the app's requests read and that the tests edit directly.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The signed-in user; its id, teamId and teamName are copied onto the car in setup.
     */
    private Store.User user;
    /**
     * These bytes are written into the recording file, and the downloaded note must later match
     * them exactly.
     */
    private final byte[] voice = "#!AMR\n voice of the driver".getBytes();

    @Before
    public void logInWithCar() {
        user = server.signedIn("13800000011", "pass1234", "李四");
        // the user's car, with the position its terminal reported (near 渝北, 重庆)
        Map<String, Object> car = new LinkedHashMap<>();
        // The car's lon and lat are the position that the map checks expect among the annotations.
        car.put("carId", "C1");
        car.put("carCode", "渝A12345");
        car.put("vin", "LZZ5CLVB5EW123456");
        car.put("vin8", "EW123456");
        car.put("teamId", String.valueOf(user.teamId));
        car.put("teamName", user.teamName);
        car.put("userId", user.id);
        car.put("model", "红岩杰狮");
        car.put("lon", 106.50);
        car.put("lat", 29.60);
        server.store().<Map<String, Object>>list("cars").add(car);
    }

    @Test
    public void stationsNearestFirst_mapShowsThem() throws Exception {
        ServerStationListActivity activity = Robolectric.buildActivity(ServerStationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ry_station);
        // Four adapter items give three names, because names() keeps only children that contain
        // tv_serverstation_name.
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Stations are listed numbered and nearest first, as seen from the car's stored position.
        assertEquals("[1. 重庆渝北红岩服务站, 2. 重庆沙坪坝重卡服务站, 3. 重庆巴南物流园服务站]", names(list).toString());

        // the title bar's map button
        activity.findViewById(R.id.iv_title_right).performClick();
        // Four annotations are expected; the checks below find the first station's position and
        // the car's among them.
        awaitMain(() -> activity.mapView.getMapRenderer().getAnnotations().size() == 4);
        List<Point> points = new ArrayList<>();
        for (Annotation a : activity.mapView.getMapRenderer().getAnnotations()) points.add(a.getPosition());
        assertTrue(near(points, 106.531, 29.62));
        assertTrue(near(points, 106.50, 29.60)); // the car
    }

    @Test
    public void bookWithVoiceNote_listedWithDetailsAndPlayableNote_cancelChangesState() throws Exception {
        // station list -> first station's info -> "我要预约"
        ServerStationListActivity stations = Robolectric.buildActivity(ServerStationListActivity.class).setup().get();
        RecyclerView list = stations.findViewById(R.id.ry_station);
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The list is laid out so child 0 exists before it is clicked.
        layout(list);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the info loads 300 ms after it is shown
        // The station info appears as a fragment in container1 inside the list screen, not as a
        // separate activity.
        View infoView = stations.getSupportFragmentManager().findFragmentById(R.id.container1).getView();
        awaitMain(() -> "重庆渝北红岩服务站".equals(((TextView) infoView.findViewById(R.id.tv_serverstation_name)).getText().toString()));
        stations.findViewById(R.id.btn_subscribe).performClick();
        Intent newIntent = shadowOf(stations).getNextStartedActivity();
        NewSubscribeActivity booking = Robolectric.buildActivity(NewSubscribeActivity.class, newIntent).setup().get();
        GridView maintain = booking.findViewById(R.id.gv_maintain);
        // Waits for the three maintenance options and the car label; the first option is then
        // ticked by clicking its CheckBox.
        awaitMain(() -> maintain.getAdapter() != null && maintain.getCount() == 3
                && text(booking, R.id.tv_car).contains("渝A12345"));
        ((CheckBox) maintain.getAdapter().getView(0, null, maintain)).performClick();

        // without a time the booking is refused
        booking.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // The time field opens a date dialog and, once that is accepted, a time dialog. Idling
        // between them lets the second dialog appear, and both keep their default values.
        booking.findViewById(R.id.tv_time).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // voice note: the record screen, with the microphone permission
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The record button starts RecordActivity only because RECORD_AUDIO was granted just
        // before.
        booking.findViewById(R.id.btn_record).performClick();
        Intent recordIntent = shadowOf(booking).getNextStartedActivity();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordIntent).setup().get();
        record.findViewById(R.id.btn_startrecord).performClick();
        // The recorder singleton reports the file path once recording has started, and the voice
        // bytes are written there.
        File recorded = MediaRecorderOperation.getInstance().getRecordFile();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(voice); // what the microphone gave (the shadow recorder writes nothing)
        }
        // Thread.sleep lets real time pass before the timer is awaited to read 00:00:02; 2300 ms
        // leaves 300 ms over two whole seconds.
        Thread.sleep(2300);
        awaitMain(() -> "00:00:02".equals(text(record, R.id.tv_timer)));
        // save is called directly with a null view argument, and it finishes the record screen.
        record.save(null);
        assertTrue(record.isFinishing());
        // Delivers the record screen's result to the booking screen, as the system would on
        // return.
        shadowOf(booking).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(record).getResultIntent());

        booking.findViewById(R.id.btn_commit).performClick();
        // A successful commit closes the booking screen and starts the bookings list.
        awaitMain(booking::isFinishing);
        Intent listIntent = shadowOf(booking).getNextStartedActivity();
        assertEquals(MySubscribeListActivity.class.getName(), listIntent.getComponent().getClassName());

        // my bookings
        MySubscribeListActivity mine = Robolectric.buildActivity(MySubscribeListActivity.class, listIntent).setup().get();
        ListView rows = mine.findViewById(R.id.listview1);
        awaitMain(() -> rows.getCount() == 1);
        // The first stored order is the one just committed; its woCode is later compared with the
        // details screen.
        Map<String, Object> order = server.store().<Map<String, Object>>list("subscribe.orders").get(0);
        String woCode = (String) order.get("woCode");
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("重庆渝北红岩服务站", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        // The maintenance option ticked earlier appears as the row's description.
        assertEquals("更换机油", ((TextView) row.findViewById(R.id.textview_desc1)).getText().toString());
        rows.performItemClick(row, 0, 0);

        // details: the note is downloaded and plays
        String url = (String) order.get("picUrl");
        // The local file name is the part of picUrl after the last '/', with ';' removed; for
        // example ".../a;b.amr" becomes "ab.amr" in the download folder.
        File local = new File(SubscribeConstants.FILEPATH_DOENLOAD, url.substring(url.lastIndexOf('/') + 1).replace(";", ""));
        // ShadowMediaPlayer needs a duration registered for the data source, 5000 ms here, before
        // any player uses it; it shows as 00:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        LinearLayout notes = info.findViewById(R.id.ll_record_descrbe);
        // A single note row appears once the details have loaded and the note has been downloaded.
        awaitMain(() -> notes.getChildCount() == 1);
        assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
        assertEquals("00:05", ((TextView) notes.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        notes.getChildAt(0).findViewById(R.id.cb_media).performClick();
        // Clicking the note's checkbox plays it, and MediaPlayerOperation then reports the
        // registered 5000 ms.
        assertEquals(5000, MediaPlayerOperation.getDuration());
        assertEquals(woCode, text(info, R.id.tv_order_number));

        // cancel with a reason
        Button action = info.findViewById(R.id.btn_subscribe);
        assertEquals("取消预约", action.getText().toString());
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first reason button is ticked; its reason then shows in tv_tips after the
        // cancellation.
        RadioGroup reasons = dialog.findViewById(R.id.rg_cancelresult);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        awaitMain(() -> text(info, R.id.tv_tips).contains("原因:行程有变"));
        // The cancellation is checked in the stored order itself as status 98.
        assertEquals(98, order.get("woStatus"));
    }

    @Test
    public void finishedBookingIsRated_ratingShowsOnStation() throws Exception {
        // book() creates an order with status set by the server, which the rating request is
        // expected to refuse.
        String woCode = book();
        // rating is refused before the service is finished
        AtomicReference<String> refused = new AtomicReference<>();
        SubscribeWebRequest.addSubscribeRate(RuntimeEnvironment.getApplication(), woCode, "5", "", "2", null, new CommonCallback<String>() {
            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                refused.set(responseMessage.message);
                return true;
            }
        });
        // Waits until onFailure has stored the server's message.
        awaitMain(() -> refused.get() != null);
        assertEquals("服务完成后才能评价", refused.get());

        // the station reports the service done; the driver confirms it in the booking's details
        order(woCode).put("woStatus", 90);
        // Details are opened directly with the woCode extra, after status 90 was put on the stored
        // order.
        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class,
                new Intent().putExtra("woCode", woCode)).setup().get();
        awaitMain(() -> info.findViewById(R.id.ll_confirm_finish).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm_finish).performClick();
        // In this dialog the negative button is the one that confirms completion; the action
        // button then turns into the rating label.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        Button action = info.findViewById(R.id.btn_subscribe);
        awaitMain(() -> "评价".equals(action.getText().toString()) && action.getVisibility() == View.VISIBLE);
        action.performClick();

        ServerStationRateActivity rate = Robolectric.buildActivity(ServerStationRateActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((RatingBar) rate.findViewById(R.id.rating_rate)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_content)).setText("修得又快又好");
        rate.findViewById(R.id.btn_rate).performClick();
        awaitMain(rate::isFinishing);

        // the station's info shows the rating
        ServerStationInfoActivity station = Robolectric.buildActivity(ServerStationInfoActivity.class,
                new Intent().putExtra("id", "ST001").putExtra("isFromSubscribe", true)).setup().get();
        // As with the station list, the info loads after a delay, so 400 ms of looper time is run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView rates = station.findViewById(R.id.lv_rate);
        awaitMain(() -> rates.getAdapter() != null && rates.getAdapter().getItemCount() == 1);
        // Lays out the rating list so child 0 exists.
        layout(rates);
        assertEquals("修得又快又好", ((TextView) rates.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(5f, ((RatingBar) rates.getChildAt(0).findViewById(R.id.rating_rate)).getRating(), 0f);
    }

    @Test
    public void rescueOrder_helpPeopleScreenShowsRescuer_urgeChangesState() throws Exception {
        String woCode = book();
        // the station turns it into a rescue and sends a rescuer, whose position it reports
        Map<String, Object> order = order(woCode);
        // Editing the stored map plays the station's part; the details screen built next loads
        // these values.
        order.put("woType", 2);
        order.put("woStatus", 3);
        order.put("rescueName", "王师傅");
        order.put("rescuePhone", "13900001111");
        order.put("rescueLon", 106.52);
        order.put("rescueLat", 29.61);

        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class,
                new Intent().putExtra("woCode", woCode)).setup().get();
        Button action = info.findViewById(R.id.btn_subscribe);
        awaitMain(() -> "查看救援人员位置".equals(action.getText().toString()));
        action.performClick();
        AtomicReference<Intent> help = new AtomicReference<>();
        // The help screen starts asynchronously, and getNextStartedActivity removes what it
        // returns, so the Intent is kept in help once found.
        awaitMain(() -> {
            help.set(shadowOf(info).getNextStartedActivity());
            return help.get() != null;
        });
        HelpPeopleLocationActivity screen = Robolectric.buildActivity(HelpPeopleLocationActivity.class, help.get()).setup().get();
        map.DemoMapView map = screen.findViewById(R.id.map_location);
        // Three annotations are expected, and the rescuer's reported position must be among them.
        awaitMain(() -> map.getMapRenderer().getAnnotations().size() == 3);
        List<Point> points = new ArrayList<>();
        for (Annotation a : map.getMapRenderer().getAnnotations()) points.add(a.getPosition());
        assertTrue(near(points, 106.52, 29.61)); // the rescuer

        Button urge = screen.findViewById(R.id.btn_help);
        urge.performClick();
        awaitMain(() -> "已催单".equals(urge.getText().toString()));
        // Urging sets urgeFlag to 1 on the stored order.
        assertEquals(1, order.get("urgeFlag"));
    }

    // ---- helpers ----

    /** A booking at the nearest station, sent with the app's own request. */
    private String book() throws Exception {
        // The callback's woCode serves only as a completion signal. The returned code is read from
        // the store's first order, so book() relies on no earlier order being stored.
        AtomicReference<String> done = new AtomicReference<>();
        SubscribeWebRequest.postNewSubscribe(RuntimeEnvironment.getApplication(), "ST001", "C5001", "重庆市渝北区金开大道88号",
                "重庆渝北红岩服务站", "106.531", "29.62", "023-67000001", "", "LZZ5CLVB5EW123456", "渝A12345", "李四",
                "13800000011", "2030-01-02 09:30", "", "", "M01", "更换机油", "", "", new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String woCode, CommonMessage commonMessage, String allResponseString) {
                        done.set(woCode);
                    }
                });
        awaitMain(() -> done.get() != null);
        return (String) server.store().<Map<String, Object>>list("subscribe.orders").get(0).get("woCode");
    }

    /**
     * Linear search of the stored orders; if no woCode matches, it throws an AssertionError
     * carrying the code.
     */
    private Map<String, Object> order(String woCode) {
        for (Map<String, Object> o : server.store().<Map<String, Object>>list("subscribe.orders")) {
            if (woCode.equals(o.get("woCode"))) return o;
        }
        throw new AssertionError(woCode);
    }

    private static void layout(ViewGroup v) {
        // Exact 1080x1920 bounds let a list create its child views without a window.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        // Iterates laid-out children, not adapter items, and skips any child without a name view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_serverstation_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** A map point (1e-5 degree units) at that position. */
    private static boolean near(List<Point> points, double lon, double lat) {
        for (Point p : points) {
            // Map points use 1e-5 degree units with a tolerance of one unit; for example 106.531
            // becomes 10653100, so any x from 10653099 to 10653101 matches.
            if (Math.abs(p.x - lon * 100000) <= 1 && Math.abs(p.y - lat * 100000) <= 1) return true;
        }
        return false;
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // An absent view yields "" instead of throwing, so awaitMain conditions such as contains
        // keep polling.
        return v == null ? "" : v.getText().toString();
    }
}
