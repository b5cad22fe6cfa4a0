/*
 * Drives the real-time monitoring screens for the fixture's two cars. Car 1 reports three
 * positions yesterday from 08:00, five minutes apart, and car 2 reports one position now. The test
 * walks through the car list, the map of all cars and a day's track replay. It checks screen
 * texts, a label's colour contrast, and the annotations and overlays on the DemoMapView's
 * renderer. The renderer shows coordinates as degrees times 100000, so 106.52 becomes 10652000,
 * compared with a tolerance of 2.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mapbar.map.Annotation;
import com.mapbar.map.MapRenderer;
import com.welvivik.motorcade.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import map.DemoMapView;
import standin.MonitorApi;
import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * 实时监控 from the home grid, for a user with two cars whose devices have reported positions.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    @Rule
    public ServerRule server = new ServerRule();

    private TwoCarsFixture fleet;
    /**
     * Epoch milliseconds of yesterday at 08:00:00.000 local time. Calendar.add rolls back across a
     * month or year boundary.
     */
    private long yesterday8;

    @Before
    public void twoCarsReporting() throws Exception {
        fleet = new TwoCarsFixture(server);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        yesterday8 = c.getTimeInMillis();
        // car 1 drove yesterday morning and is moving; car 2 stands still and reported only today
        MonitorApi.report(server.store(), fleet.carId1, yesterday8, 106.50000, 29.50000, 20, 25.5);
        MonitorApi.report(server.store(), fleet.carId1, yesterday8 + 5 * 60000, 106.51000, 29.50500, 65, 31.0);
        // Speeds rise 20, 65, 90 over the three reports. The last one, 90 at (106.52, 29.51), is
        // car 1's latest state, which the list and map show.
        MonitorApi.report(server.store(), fleet.carId1, yesterday8 + 10 * 60000, 106.52000, 29.51000, 90, 12.0);
        MonitorApi.report(server.store(), fleet.carId2, System.currentTimeMillis(), 104.06000, 30.67000, 0, 0);
    }

    /** The home grid's 实时监控 item (HomeConstants.MONITOR_POSITION) starts MyCarActivity_Monitor. */
    private Activity startFromHomeGrid() {
        return Robolectric.buildActivity(MyCarActivity_Monitor.class).setup().get();
    }

    @Test
    public void carListShowsBothCarsWithTheirState_mapPutsBothOnTheRenderer() throws Exception {
        Activity list = startFromHomeGrid();
        // "静止" belongs to car 2's zero-speed report. Its appearance marks that the list has loaded
        // both cars.
        awaitMain(() -> TwoCarsFixture.texts(list).contains("静止"));
        List<String> shown = TwoCarsFixture.texts(list);
        // the list titles a car by its plate and the last 8 of its VIN (CarNumAndVin8Util)
        assertTrue(shown.toString(), shown.contains(TwoCarsFixture.PLATE1 + "  EW111111") && shown.contains(TwoCarsFixture.PLATE2 + "  EW222222"));
        assertTrue(shown.contains("90km/h"));
        java.util.ArrayList<android.view.View> speed = new java.util.ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(speed, "90km/h", android.view.View.FIND_VIEWS_WITH_TEXT);
        // 4.5 is the WCAG AA minimum contrast ratio for normal-size text.
        assertTrue("moving car's speed unreadable", contrast((TextView) speed.get(0)) >= 4.5);
        // each car's place, from the place table
        assertTrue(shown.toString(), shown.contains("重庆市沙坪坝区西站大道1号") && shown.contains("四川省成都市青羊区人民南路一段86号"));

        list.findViewById(R.id.iv_title_right).performClick();
        // Robolectric only records the started intent. The map activity is then built from that
        // intent by hand.
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(MonitorMapActivity.class.getName(), map.getComponent().getClassName());
        Activity mapScreen = Robolectric.buildActivity(MonitorMapActivity.class, map).setup().get();
        MapRenderer renderer = ((DemoMapView) mapScreen.findViewById(R.id.my_mapview)).getMapRenderer();
        // One annotation per car.
        awaitMain(() -> renderer.getAnnotations().size() == 2);
        assertEquals("2辆", ((TextView) mapScreen.findViewById(R.id.tv_carno)).getText().toString());
        // The first annotation's x, 10652000, is car 1's last longitude 106.52 × 100000. The
        // second's y, 3067000, is car 2's latitude 30.67 × 100000. So the annotations are expected
        // in car order.
        assertEquals(10652000, renderer.getAnnotations().get(0).getPosition().x, 2);
        assertEquals(3067000, renderer.getAnnotations().get(1).getPosition().y, 2);
    }

    @Test
    public void trackOfADayShowsItsPointsAndTheSpeedOrOilItems() throws Exception {
        Intent replay = new Intent().putExtra("carId", fleet.carId1).putExtra("carNumber", TwoCarsFixture.PLATE1);
        Activity track = Robolectric.buildActivity(MonitorTrackActivity.class, replay).setup().get();
        MapRenderer renderer = ((DemoMapView) track.findViewById(R.id.my_mapview)).getMapRenderer();
        // A non-empty overlay list marks that the track line has been drawn.
        awaitMain(() -> !renderer.getOverlays().isEmpty());
        // the track's start and end, and the car at the seekbar's point (the first) with its speed
        List<Annotation> marks = renderer.getAnnotations();
        // The three marks are: start (106.50, 29.50) from the first report, end (106.52, 29.51)
        // from the last, and the car at the first point. The car mark is titled with that point's
        // speed of 20.
        assertEquals(3, marks.size());
        assertEquals(10650000, marks.get(0).getPosition().x, 2);
        assertEquals(2950000, marks.get(0).getPosition().y, 2);
        assertEquals(10652000, marks.get(1).getPosition().x, 2);
        assertEquals(2951000, marks.get(1).getPosition().y, 2);
        assertEquals(10650000, marks.get(2).getPosition().x, 2);
        assertEquals("20km/h", marks.get(2).getTitle());
        assertEquals("0~30km/h", ((TextView) track.findViewById(R.id.tv_view1)).getText().toString());

        // The switch moves the legend from speed bands to fuel bands, while the drawn track stays.
        track.findViewById(R.id.iv_switch).performClick();
        assertEquals("0~10L/100km", ((TextView) track.findViewById(R.id.tv_view1)).getText().toString());
        assertFalse(renderer.getOverlays().isEmpty());
    }

    @Test
    public void dayWithoutTripsSaysSo() throws Exception {
        Intent replay = new Intent().putExtra("carId", fleet.carId2).putExtra("carNumber", TwoCarsFixture.PLATE2);
        Activity track = Robolectric.buildActivity(MonitorTrackActivity.class, replay).setup().get();
        awaitMain(() -> "该区间内暂无行程信息".equals(ShadowToast.getTextOfLatestToast()));
        MapRenderer renderer = ((DemoMapView) track.findViewById(R.id.my_mapview)).getMapRenderer();
        assertTrue(renderer.getOverlays().isEmpty());
        track.findViewById(R.id.iv_button).performClick();
        assertEquals("该区间内暂无行程信息", ShadowToast.getTextOfLatestToast());
    }

    /** Contrast of a label's text on its background's fill (the white window where it has none). */
    public static double contrast(TextView label) {
        // The label's background must be a GradientDrawable or the cast throws. getColor is null
        // when no solid colour is set, and then white is used.
        android.content.res.ColorStateList fill = ((android.graphics.drawable.GradientDrawable) label.getBackground()).getColor();
        // ColorUtils.calculateContrast returns a ratio from 1 to 21 and throws if the background
        // colour is not opaque.
        return android.support.v4.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(),
                fill == null ? android.graphics.Color.WHITE : fill.getDefaultColor());
    }
}
