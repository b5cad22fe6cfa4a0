/*
 * Tests the safety-analysis screens against ServerRule using TwoCarsFixture's two cars, after
 * reporting four positions for car 1 on one day. The first test checks the car list and that a row
 * opens AnalysisActivity2, whose first fragment loads the safety score page for that car's VIN.
 * The second test fetches that day's trips through AnalysisLogic and sends a goPage TRIP_DETAIL
 * message through the page's "mobileAgent" interface. It then follows the started
 * AnalysisDetailActivity through its data and track tabs. States that depend on server replies are
 * polled with awaitMain.
 */
package com.welvivik.motorcade.modules.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.mapbar.map.MapRenderer;
import com.welvivik.hybrid.BaseInjectJsMobileAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.analysis.beans.MyDayTripBundle;
import com.welvivik.motorcade.modules.analysis.beans.TripBean;
import com.welvivik.motorcade.modules.analysis.logic.AnalysisLogic;
import com.welvivik.motorcade.modules.monitoring.TwoCarsFixture;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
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
 * 安全分析 from the home grid, for a user with two cars; car 1 made two trips on one day, and its
 * safety page's goPage for one of them opens 行程详情.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    @Rule
    public ServerRule server = new ServerRule();

    private TwoCarsFixture fleet;
    private long day9;

    @Before
    public void twoCarsOneWithTrips() throws Exception {
        fleet = new TwoCarsFixture(server);
        Calendar c = Calendar.getInstance();
        // Local time 09:00 with milliseconds zeroed, so day9 and the offsets below compare exactly
        // with the trip times the server returns.
        c.set(2024, Calendar.MARCH, 5, 9, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        day9 = c.getTimeInMillis();
        // two runs an afternoon apart: two trips
        MonitorApi.report(server.store(), fleet.carId1, day9, 106.50000, 29.50000, 40, 20);
        MonitorApi.report(server.store(), fleet.carId1, day9 + 10 * 60000, 106.53000, 29.52000, 60, 30);
        // The second run starts at day9 + 18,000,000 ms (5 × 3,600,000), the start time asserted
        // for the second trip. Its two points, longitude 106.53 and 106.60, are the ones checked
        // on the track map.
        MonitorApi.report(server.store(), fleet.carId1, day9 + 5 * 3600000, 106.53000, 29.52000, 30, 25);
        MonitorApi.report(server.store(), fleet.carId1, day9 + 5 * 3600000 + 20 * 60000, 106.60000, 29.60000, 50, 25);
    }

    @Test
    public void listShowsBothCars_aCarOpensItsSafetyAnalysis() throws Exception {
        // the home grid's 安全分析 item (HomeConstants.ANALYSIS_POSITION) starts AnalysisListActivity
        Activity list = Robolectric.buildActivity(AnalysisListActivity.class).setup().get();
        ListView cars = list.findViewById(R.id.listview1);
        // The list fills only after the server replies, so the row count is polled instead of read
        // once.
        awaitMain(() -> cars.getCount() == 2);
        List<String> shown = TwoCarsFixture.texts(list);
        assertTrue(shown.toString(), shown.contains(TwoCarsFixture.PLATE1) && shown.contains(TwoCarsFixture.PLATE2));

        shadowOf(cars).performItemClick(0);
        // The click only records the intent, so the test builds AnalysisActivity2 itself from that
        // intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AnalysisActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("LZZ5CLVB5EW111111", open.getStringExtra("vin"));
        FragmentActivity analysis = (FragmentActivity) Robolectric.buildActivity(AnalysisActivity2.class, open).setup().get();
        Fragment shownFragment = analysis.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shownFragment instanceof AnalysisFragment2);
        WebView page = findWebView(shownFragment.getView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("safetyscore.html?vin=LZZ5CLVB5EW111111"));
    }

    @Test
    public void theSafetyPagesGoPageForATripOpensItsDetail_dataAndTrack() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(day9));
        final MyDayTripBundle[] trips = new MyDayTripBundle[1];
        // A bare Activity serves as the context. The result arrives through the callback, which
        // fills trips[0] for the wait below.
        AnalysisLogic.queryTripByDay(Robolectric.buildActivity(Activity.class).get(), day, null, new CommonCallback<MyDayTripBundle>(MyDayTripBundle.class) {
            @Override
            public void onSuccess(MyDayTripBundle bundle, CommonMessage commonMessage, String all) {
                trips[0] = bundle;
            }
        });
        awaitMain(() -> trips[0] != null);
        assertEquals(2, trips[0].list.size());
        // Index 1 is the later trip; the start-time assertion below confirms the order.
        TripBean second = trips[0].list.get(1);
        assertEquals(fleet.carId1, second.getCarId());
        assertEquals(day9 + 5 * 3600000, second.getStartTime());

        // the safety score page of car 1 (opened by the list) sends goPage('TRIP_DETAIL') for that trip
        FragmentActivity analysis = (FragmentActivity) Robolectric.buildActivity(AnalysisActivity2.class, new Intent().putExtra("vin", "LZZ5CLVB5EW111111")).setup().get();
        WebView page = findWebView(analysis.getSupportFragmentManager().getFragments().get(0).getView());
        // The params object is assembled from the second trip's fields in the shape the page would
        // send for TRIP_DETAIL.
        JSONObject trip = new JSONObject().put("carId", second.getCarId()).put("tripId", second.getTripId())
                .put("tripDate", day).put("beginDate", second.getStartTime()).put("endDate", second.getEndTIme());
        ((BaseInjectJsMobileAgent) shadowOf(page).getJavascriptInterface("mobileAgent"))
                .sendMessage("goPage", new JSONObject().put("pageName", "TRIP_DETAIL").put("params", trip).toString(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(analysis).getNextStartedActivity();
        assertEquals(AnalysisDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(AnalysisDetailActivity.class, detail).setup().get();
        Fragment data = screen.getSupportFragmentManager().findFragmentByTag("TripDataFragment");
        Fragment track = screen.getSupportFragmentManager().findFragmentByTag("TripTrackFragment");
        assertTrue(data.isVisible());
        assertFalse(track.isVisible());
        // Only after this 100 ms advance has the data fragment's WebView loaded a URL to check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // WebviewFragment loads its URL 100 ms later
        String url = shadowOf(findWebView(data.getView())).getLastLoadedUrl();
        assertTrue(url, url.contains("/travelDetails/details.html") && url.contains("tripId=" + second.getTripId()));

        // Switching to the track tab must show the track fragment and hide the data fragment.
        screen.findViewById(R.id.radiobutton_track).performClick();
        awaitMain(track::isVisible);
        MapRenderer renderer = ((DemoMapView) track.getView().findViewById(R.id.my_mapview)).getMapRenderer();
        // Overlays appear once the track has loaded. Annotation 0 at x ≈ 10653000 and annotation 1
        // at x ≈ 10660000 are longitudes 106.53 and 106.60 times 100,000, each within ±2.
        awaitMain(() -> !renderer.getOverlays().isEmpty());
        assertEquals(10653000, renderer.getAnnotations().get(0).getPosition().x, 2);
        assertEquals(10660000, renderer.getAnnotations().get(1).getPosition().x, 2);
        assertFalse(data.isVisible());
    }

    /**
     * Depth-first search that returns the first WebView under v, or null when there is none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
