/*
 * Builds a DemoMapView inside a Robolectric activity and records the `what` of each message the
 * view sends to its zoom handler. It then checks two things done through MapController. First, a
 * trip's track becomes start and end marks, coloured line segments and a camera fit that is
 * reported as a message. Second, a tap on a numbered station annotation reaches the click listener
 * with that station's index.
 */
package map;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mapbar.map.Annotation;
import com.mapbar.map.Overlay;
import com.mapbar.map.PolylineOverlay;
import com.welvivik.motorcade.utils.MapController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import map.bean.TripInfo;
import map.bean.TripSpeedInfoListItem;
import map.bean.TripTrackDetailedListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' map view, filled through MapController. */
@RunWith(RobolectricTestRunner.class)
public class DemoMapViewTest {

    private DemoMapView mapView;
    /**
     * Filled by the zoom handler on the main looper in arrival order, so it is read only after the
     * looper has been idled.
     */
    private final List<Integer> messages = new ArrayList<>();

    @Before
    public void showMap() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        mapView = new DemoMapView(controller.get());
        // Set before the view is attached and shown, because the trip test expects MSG_MAP_READY
        // as the very first recorded message.
        mapView.setZoomHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        controller.get().setContentView(mapView);
        // The view is attached and laid out only once the activity is driven through to visible.
        controller.start().resume().visible();
        // Runs the messages posted during start-up, which include the map-ready message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tripLineGivesStartEndMarksAndOneColouredLinePerSegment() {
        assertEquals(Integer.valueOf(DemoMapView.MSG_MAP_READY), messages.get(0));
        TripInfo trip = new TripInfo();
        // Three points make two segments, and each segment takes the colour of its starting point.
        // Points 0 to 1 are green (0xff43a047) and points 1 to 2 are red; the blue of the last
        // point is never drawn.
        double[][] lonLat = {{116.30, 39.90}, {116.35, 39.92}, {116.40, 39.95}};
        int[] colours = {0xff43a047, 0xffff0000, 0xff0000ff};
        trip.trackDetailedList = new TripTrackDetailedListItem[3];
        trip.speedinfoList = new TripSpeedInfoListItem[3];
        for (int i = 0; i < 3; i++) {
            trip.trackDetailedList[i] = new TripTrackDetailedListItem();
            trip.trackDetailedList[i].longitude = lonLat[i][0];
            trip.trackDetailedList[i].latitude = lonLat[i][1];
            trip.speedinfoList[i] = new TripSpeedInfoListItem();
            trip.speedinfoList[i].colour = colours[i];
        }

        // The trip is fitted into a 480 by 800 pixel screen rect.
        MapController.showTripLine(mapView, trip, new Rect(0, 0, 480, 800), true);

        List<Annotation> marks = mapView.getMapRenderer().getAnnotations();
        assertEquals(2, marks.size());
        // Positions are degrees times 100000 as integers. For example, 116.30 and 39.90 become
        // 11630000 and 3990000. Only the first and last track points get a mark; the middle one
        // gets none.
        assertEquals(new Point(11630000, 3990000), marks.get(0).getPosition());
        assertEquals(new Point(11640000, 3995000), marks.get(1).getPosition());
        List<Overlay> lines = mapView.getMapRenderer().getOverlays();
        assertEquals(2, lines.size());
        assertEquals(colours[0], ((PolylineOverlay) lines.get(0)).getColor());
        assertEquals(colours[1], ((PolylineOverlay) lines.get(1)).getColor());
        // the whole trip is in view, and the fit was reported to the screen
        Rect world = mapView.getMapRenderer().getWorldRect();
        assertTrue(world.contains(11630000, 3990000) && world.contains(11640000, 3995000));
        // The camera-change report is posted rather than sent directly, so the looper must run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.contains(DemoMapView.MSG_CAMERA_CHANGED));
    }

    @Test
    public void tappingANumberedStationReportsItsIndex() {
        final List<Integer> clicked = new ArrayList<>();
        mapView.setOnClickAnnotation(new DemoMapView.OnClickAnnotation() {
            @Override
            public void clickAnnotation(int pointPosition, Annotation annotation) {
                clicked.add(pointPosition);
            }
        });
        List<Annotation> stations = MapController.addAnnotationWithNum(mapView,
                Arrays.asList(new Point(11630000, 3990000), new Point(11650000, 3995000)), false);

        // The station's world point is turned into screen pixels so that the tap lands on it.
        PointF second = mapView.getMapRenderer().worldToScreen(stations.get(1).getPosition());
        long t = SystemClock.uptimeMillis();
        // the icon stands on its point, so tap just above it
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, second.x, second.y - 5, 0));
        // A down and an up at the same spot, 50 ms apart, make a single tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, second.x, second.y - 5, 0));

        // Indexes count from zero, so the second station reports 1, and only one click is
        // recorded.
        assertEquals(Arrays.asList(1), clicked);
    }
}
