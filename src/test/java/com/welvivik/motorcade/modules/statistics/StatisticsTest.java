/*
 * Drives the statistics tab of MainActivity and the route oil-model screens under Robolectric,
 * against the store behind ServerRule. Setup signs in through TwoCarsFixture, adds route r1 and
 * puts every stored car on it. It then records two half-hour trips for car 1, one yesterday from
 * 10:00 and one today from 00:30. Tests move through the screens as a user would: statisticsTab
 * and modelList build the entry activities, open clicks a row and checks which activity started,
 * and page builds that activity and reads the URL its web view loaded. Each later screen is built
 * from the Intent the previous one started, awaitMain waits for asynchronous results, and the
 * default EventBus is reset after each test.
 */
package com.welvivik.motorcade.modules.statistics;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.event.IsHaveCarEvent;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.monitoring.TwoCarsFixture;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.hybrid.BaseInjectJsMobileAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MonitorApi;
import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * The statistics tab of the main screen and the route oil models (标杆), logged in with two cars
 * on one route; car 1 drove yesterday and today, car 2 never.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
public class StatisticsTest {
    /**
     * 24 * 3600 is int arithmetic (86400), and multiplying by 1000L makes the product a long of
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Both the app's requests and the rows the tests add through server.store() reach the same
     * store.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Created in setup; supplies the signed-in user, carId1, and the plates PLATE1 and PLATE2 that
     * the assertions compare against.
     */
    private TwoCarsFixture fx;
    private String token;

    @Before
    public void logInWithCarsAndTrips() throws Exception {
        fx = new TwoCarsFixture(server);
        UserInfoManager.isUserAuthenticated();
        token = fx.user.token;
        ServerRule.fetchUserDetail();
        // Route row in the shape the app reads it; teamId is stored as a String even though the
        // fixture holds it as a number.
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("routeId", "r1");
        route.put("teamId", String.valueOf(fx.user.teamId));
        route.put("startPointName", "重庆");
        route.put("endPointName", "成都");
        server.store().list("routes").add(route);
        // Every car already in the store is attached to r1, so both of the fixture's cars belong
        // to the route whose models are listed.
        for (Map<String, Object> car : server.store().<Map<String, Object>>list("cars")) {
            car.put("routeId", "r1");
        }
        // The yyyy-MM-dd date of now minus DAY is parsed back to that day's midnight, and 10 h is
        // added, so the trip starts at 10:00 yesterday. The second call uses today's midnight plus
        // 1800 s, so that trip starts at 00:30 today.
        drive(fx.carId1, TimeUtil.stringToLong(TimeUtil.getDate_yyyyMMdd1(System.currentTimeMillis() - DAY), "yyyy-MM-dd") + 10 * 3600 * 1000L);
        drive(fx.carId1, TimeUtil.stringToLong(TimeUtil.getDate_yyyyMMdd1(System.currentTimeMillis()), "yyyy-MM-dd") + 1800 * 1000L);
    }

    @After
    public void clearStickyEvents() throws Exception {
        // Sticky events such as IsHaveCarEvent would otherwise carry over into the next test's
        // screens.
        EventBus.getDefault().removeAllStickyEvents();
        // the screens of this test stay registered on the default bus: the next test gets a new one
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // setAccessible lets the reflective write bypass Java access checks on the declared field.
        bus.setAccessible(true);
        // Nulling the static instance makes the next EventBus.getDefault() build a fresh bus.
        bus.set(null, null);
    }

    /** Half an hour eastwards, a report every 5 minutes. */
    private void drive(String carId, long start) {
        // i runs from 0 to 6 inclusive, giving 7 reports 300 s apart over 30 minutes. Longitude
        // steps from 106.50 to 106.80 at a fixed latitude of 29.50. These 7 reports are the 7
        // track points that trackPoints() is later expected to return.
        for (int i = 0; i <= 6; i++) {
            MonitorApi.report(server.store(), carId, start + i * 300 * 1000L, 106.50 + i * 0.05, 29.50, 60, 30);
        }
    }

    @Test
    public void statisticsTab_showsItsItems_andEachOpensItsPage() throws Exception {
        // HomeFragment (whose body is missing) posts whether the user has cars
        EventBus.getDefault().postSticky(new IsHaveCarEvent(true));
        // The sticky event is posted before the tab is built, so the statistics screen already
        // sees that the user has a car.
        Activity main = statisticsTab();
        // Base URL that most items share; the fuel and ranking items are expected on other hosts.
        String h5 = "http://h5host.example:18080/driverh5";
        // items() reads textView1 of each laid-out row, in adapter order, for each of the three
        // recyclers.
        assertEquals(Arrays.asList("里程统计", "油耗统计", "耗气统计", "驾驶时长统计", "加油统计", "加气统计", "异常少油统计", "驾驶行为统计"),
                items(main, R.id.recyclerview1));
        assertEquals(Arrays.asList("车队报表", "单车月度报表"), items(main, R.id.recyclerview2));
        assertEquals(Collections.singletonList("油耗排行榜"), items(main, R.id.recyclerview3));

        // Each check clicks a row, asserts the started activity class, builds that activity and
        // compares its web view's last URL with the expected page plus the user's token.
        assertEquals(h5 + "/car-mileage/index.html?token=" + token, page(open(main, R.id.recyclerview1, 0, MileageStatisticActivity.class)));
        assertEquals("http://statistics-host.example:18080/driverh5/car-fuel/index.html?token=" + token,
                page(open(main, R.id.recyclerview1, 1, OilStatisticActivity.class)));
        assertEquals(h5 + "/car-gas/index.html?token=" + token, page(open(main, R.id.recyclerview1, 2, GasStatisticActivity.class)));
        assertEquals(h5 + "/car-driving/index.html?token=" + token, page(open(main, R.id.recyclerview1, 3, DrivingDurationStatisticActivity.class)));
        assertEquals(h5 + "/3_motorcade_addOil/index.html?token=" + token, page(open(main, R.id.recyclerview1, 4, AddOilStatisticActivity.class)));
        assertEquals(h5 + "/3_motorcade_addGas/index.html?token=" + token, page(open(main, R.id.recyclerview1, 5, AddGasStatisticeActivity.class)));
        assertEquals(URLs.STATISTIC_OIL_EXCEPTION + "?token=" + token, page(open(main, R.id.recyclerview1, 6, OilExceptionStatisticActivity.class)));
        // The behavior item uses the generic WebviewActivity, so its title arrives as the "title"
        // extra rather than coming from a dedicated screen.
        Intent behavior = open(main, R.id.recyclerview1, 7, WebviewActivity.class);
        assertEquals(URLs.STATISTIC_DRIVE_BEHAVIOR + "?token=" + token, page(behavior));
        assertEquals("驾驶行为统计", behavior.getStringExtra("title"));
        assertEquals(URLs.STATISTIC_MOTORCADE + "?token=" + token, page(open(main, R.id.recyclerview2, 0, MotorcadeStatisticActivity.class)));
        assertEquals(h5 + "/car-carlist/index.html?token=" + token, page(open(main, R.id.recyclerview2, 1, CarListStatisticActivity.class)));
        assertEquals("http://h5.example:18080/driverh5/fuel/fuel.html?token=" + token, page(open(main, R.id.recyclerview3, 0, OilPaiHangBangActivity.class)));
    }

    @Test
    public void withoutCars_anItemOpensMyCars() throws Exception {
        // The cars are removed before MainActivity is built, so every car request made by the home
        // screen finds none.
        server.store().list("cars").clear();
        Activity main = statisticsTab();
        // the home screen's today's figures tell the tabs that there is no car
        awaitMain(() -> EventBus.getDefault().getStickyEvent(IsHaveCarEvent.class) != null
                && !EventBus.getDefault().getStickyEvent(IsHaveCarEvent.class).isHaveCar());
        // With no car, open() asserts that the oil item starts MyCarActivity instead of its
        // statistics page.
        open(main, R.id.recyclerview1, 1, MyCarActivity.class);
    }

    @Test
    public void oilModels_markAStandard_thenDeleteIt() throws Exception {
        // The range runs from three days ago to yesterday, so it covers yesterday's trip but not
        // today's.
        Activity models = modelList(TimeUtil.getDate_yyyyMMdd(System.currentTimeMillis() - 3 * DAY),
                TimeUtil.getDate_yyyyMMdd(System.currentTimeMillis() - DAY));
        awaitMain(() -> rows(models).size() == 1 && "未设置标杆".equals(text(models, R.id.tv_standard_car)));
        // only car 1 drove in the period: 29 km at 30 L/100km
        assertEquals(Collections.singletonList(TwoCarsFixture.PLATE1 + " 29.0km 8.7L 30.0L/100km -"), rows(models));

        // the car's track (yesterday) is set as the route's standard
        ListView lv = models.findViewById(R.id.listview);
        // A null view at position 0 fires the list's item listener for the first row, which is car
        // 1.
        lv.performItemClick(null, 0, 0);
        Intent set = shadowOf(models).getNextStartedActivity();
        assertEquals(ModelTrackActivity.class.getName(), set.getComponent().getClassName());
        // The started Intent is passed to buildActivity, so the track screen receives the same
        // extras the list sent.
        Activity track = Robolectric.buildActivity(ModelTrackActivity.class, set).setup().get();
        // A seek bar maximum of 7 means yesterday's seven reports have loaded.
        awaitMain(() -> trackPoints(track) == 7);
        track.findViewById(R.id.button_1).performClick();
        // Confirming the dialog sends the request that makes this track the route's standard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Both conditions are needed: the track screen closes, and the list reloads with the
        // standard label showing plate 1.
        awaitMain(() -> track.isFinishing() && TwoCarsFixture.PLATE1.equals(text(models, R.id.tv_standard_car)));
        awaitMain(() -> rows(models).equals(Collections.singletonList(TwoCarsFixture.PLATE1 + " 29.0km 8.7L 30.0L/100km *")));

        // the standard opens to be viewed and is deleted
        models.findViewById(R.id.ll_standard).performClick();
        Intent view = shadowOf(models).getNextStartedActivity();
        // State 1 marks viewing an existing standard; its beginDate is yesterday, the day of the
        // track that was set.
        assertEquals(1, view.getIntExtra("state", -1));
        assertEquals(TimeUtil.getDate_yyyyMMdd(System.currentTimeMillis() - DAY), view.getStringExtra("beginDate"));
        Activity standard = Robolectric.buildActivity(ModelTrackActivity.class, view).setup().get();
        // In viewing state, the same button_1 offers deletion instead of setting.
        assertEquals("删除标杆", text(standard, R.id.button_1));
        standard.findViewById(R.id.button_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // After deletion the label returns to the unset text, and the row flag goes back to "-".
        awaitMain(() -> standard.isFinishing() && "未设置标杆".equals(text(models, R.id.tv_standard_car)));
        awaitMain(() -> rows(models).equals(Collections.singletonList(TwoCarsFixture.PLATE1 + " 29.0km 8.7L 30.0L/100km -")));
    }

    @Test
    public void choosingAnotherCar_asksForItsTrack_andACarWithoutTripsShowsNone() throws Exception {
        // A single-day range of yesterday leaves car 1's trip as the only row.
        String yesterday = TimeUtil.getDate_yyyyMMdd(System.currentTimeMillis() - DAY);
        Activity models = modelList(yesterday, yesterday);
        awaitMain(() -> rows(models).size() == 1);
        ((ListView) models.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity track = Robolectric.buildActivity(ModelTrackActivity.class, shadowOf(models).getNextStartedActivity()).setup().get();
        awaitMain(() -> trackPoints(track) == 7);

        ((TitlebarActivity) track).getTitlebar().performClick();
        // Tapping the title bar starts ChoiceCarActivity, which is built from that Intent.
        Activity choice = Robolectric.buildActivity(ChoiceCarActivity.class, shadowOf(track).getNextStartedActivity()).setup().get();
        ListView cars = choice.findViewById(R.id.listview);
        // Both cars on route r1 are offered, with car 2 at position 1.
        awaitMain(() -> cars.getAdapter().getCount() == 2);
        View second = cars.getAdapter().getView(1, null, cars);
        assertEquals(TwoCarsFixture.PLATE2, ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(com.welvivik.motorcade.modules.monitoring.MonitoringTest.contrast((TextView) second.findViewById(R.id.tv_choice)) > 2);
        // Choosing car 2 closes the chooser and retitles the track screen; car 2 has no trip
        // yesterday, so only the toast follows.
        second.findViewById(R.id.tv_choice).performClick();
        assertTrue(choice.isFinishing());
        assertEquals(TwoCarsFixture.PLATE2, ((TitlebarActivity) track).getTitlebar().getTitle());
        awaitMain(() -> "该区间内暂无行程信息".equals(ShadowToast.getTextOfLatestToast()));

        // a period without trips: the list's empty view
        Activity none = modelList("20200101", "20200102");
        // The null check keeps the wait polling instead of throwing while empty_view1 is not yet
        // in the hierarchy.
        awaitMain(() -> none.findViewById(R.id.empty_view1) != null && none.findViewById(R.id.empty_view1).isShown());
        assertEquals("该时间段内暂无车辆油耗数据", text(none, R.id.empty_view1));
    }

    @Test
    public void calendar_marksDaysWithTrips_andItsRangeIsFetched() throws Exception {
        String yesterday = TimeUtil.getDate_yyyyMMdd(System.currentTimeMillis() - DAY);
        Activity models = modelList(yesterday, yesterday);
        awaitMain(() -> rows(models).size() == 1);
        ((ListView) models.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity track = Robolectric.buildActivity(ModelTrackActivity.class, shadowOf(models).getNextStartedActivity()).setup().get();
        awaitMain(() -> trackPoints(track) == 7);

        // The other-day control starts ModelCalendarActivity from the track screen.
        track.findViewById(R.id.tv_ortherday).performClick();
        Activity calendar = Robolectric.buildActivity(ModelCalendarActivity.class, shadowOf(track).getNextStartedActivity()).setup().get();
        GridView days = calendar.findViewById(R.id.gv_days);
        // Uses the same yyyy-MM-dd form as the setup's trips; the adapter items are compared
        // against these strings.
        String today = TimeUtil.getDate_yyyyMMdd1(System.currentTimeMillis());
        String previous = TimeUtil.getDate_yyyyMMdd1(System.currentTimeMillis() - DAY);
        // Scans every cell and keeps the last position whose item equals today's date.
        int todayCell = -1;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            if (today.equals(days.getAdapter().getItem(i))) todayCell = i;
        }
        // Copied into a final local so the lambda below can capture it.
        final int cell = todayCell;
        // Today's cell turning activated is the signal that the trip marks have loaded.
        awaitMain(() -> days.getAdapter().getView(cell, null, days).isActivated());
        // Every cell must be activated exactly when its date is today or yesterday, the two days
        // drive() recorded. The date string serves as the failure message.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            Object date = days.getAdapter().getItem(i);
            boolean trip = today.equals(date) || previous.equals(date);
            assertEquals(String.valueOf(date), trip, days.getAdapter().getView(i, null, days).isActivated());
        }
        // Choosing today and confirming sets the track screen's range to the whole of today.
        days.performItemClick(null, cell, cell);
        calendar.findViewById(R.id.tv_ok).performClick();
        assertTrue(calendar.isFinishing());
        String mmdd = TimeUtil.getDate_MMdd(System.currentTimeMillis());
        // The range shows as MMdd with 00:00 to 23:59, for example "0315 00:00" to "0315 23:59" if
        // getDate_MMdd gives 0315.
        assertEquals(mmdd + " 00:00", text(track, R.id.tv_starttime));
        assertEquals(mmdd + " 23:59", text(track, R.id.tv_endtime));
    }

    // ---- the screens, as a user goes through them ----

    private Activity statisticsTab() {
        // setup() runs the activity through create, start, resume and visible.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_statistic).performClick();
        // Idling runs the work the tab click posted, so the statistics views exist before they are
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The oil statistics page asks for a route's models (goPage), as its script does. */
    private Activity modelList(String begin, String end) throws Exception {
        // Sends the bridge call that the oil page's own script sends when a route is chosen.
        Activity oil = Robolectric.buildActivity(OilStatisticActivity.class).setup().get();
        android.webkit.WebView web = webViewOf(oil);
        ((BaseInjectJsMobileAgent) shadowOf(web).getJavascriptInterface("mobileAgent")).sendMessage("goPage",
                "{\"pageName\":\"model\",\"params\":{\"routeId\":\"r1\",\"beginDate\":\"" + begin + "\",\"endDate\":\"" + end
                        + "\",\"startAddr\":\"重庆\",\"endAddr\":\"成都\"}}", "");
        // Idling lets the goPage handler run and start the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Asserts that goPage led to ModelListActivity, then builds it with the Intent carrying
        // the route and dates.
        Intent intent = shadowOf(oil).getNextStartedActivity();
        assertEquals(ModelListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModelListActivity.class, intent).setup().get();
    }

    private static List<String> items(Activity main, int recycler) {
        RecyclerView rv = main.findViewById(recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(R.id.textView1)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, int index) {
        // A RecyclerView creates children only after measure and layout, and getChildAt counts
        // only laid-out children. Using index as an adapter position therefore relies on every row
        // fitting in the exact 1080x1920 bounds.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(index);
    }

    /**
     * Clicks the row and returns the Intent it started, after asserting that its component is the
     * expected screen.
     */
    private static Intent open(Activity main, int recycler, int index, Class<? extends Activity> screen) {
        row((RecyclerView) main.findViewById(recycler), index).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The page the screen's web view loads. */
    private static String page(Intent intent) throws Exception {
        // Class.forName returns Class<?>, so the cast to an Activity subtype is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Reads the URL of the first WebView found in the screen's view tree, after the main
        // looper has idled.
        return shadowOf(webViewOf(activity)).getLastLoadedUrl();
    }

    /** "plate mileage oil avg standard(*|-)" of each row of the model list. */
    private static List<String> rows(Activity models) {
        // Each row is built fresh through getView with a null convertView, so rows are read
        // whether or not the ListView is laid out.
        ListView lv = models.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) r.findViewById(R.id.tv_carnumber)).getText() + " " + ((TextView) r.findViewById(R.id.tv_mileage)).getText()
                    + " " + ((TextView) r.findViewById(R.id.tv_oilwear)).getText() + " " + ((TextView) r.findViewById(R.id.tv_avgOilwear)).getText()
                    + " " + (r.findViewById(R.id.iv_flag).getVisibility() == View.VISIBLE ? "*" : "-"));
        }
        return out;
    }

    private static android.webkit.WebView webViewOf(Activity activity) {
        // Runs main-looper work due within the next 200 ms before the view tree is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return findWebView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The points of the track the screen shows (its seek bar's range). */
    private static int trackPoints(Activity track) {
        // The seek bar's maximum is used as the count of points of the loaded track.
        return ((android.widget.SeekBar) track.findViewById(R.id.seekbar)).getMax();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
