/*
 * Tests the zh_map library in two parts. The first sets a listener on the ZHPoiUtils singleton,
 * runs one keyword search near a point with a 20 km radius sorted near to far, idles the main
 * looper to deliver the answer and releases the search before checking the result. The second lays
 * out a ZHMapView at 480x800, adds a marker and a two-point line through ZHMapUtils, centres the
 * map on the marker, then checks the overlays and that a tap near the view's centre reaches the
 * marker listener with the marker's extra data.
 */
package com.welvivik.zh_map.map;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.welvivik.zh_map.map.bean.MapPointBean;
import com.welvivik.zh_map.map.bean.ZHMarker;
import com.welvivik.zh_map.poi.ZHPoiUtils;
import com.welvivik.zh_map.poi.bean.ZHPoiDetailResult;
import com.welvivik.zh_map.poi.bean.ZHPoiDetailSearchResult;
import com.welvivik.zh_map.poi.bean.ZHPoiIndoorResult;
import com.welvivik.zh_map.poi.bean.ZHPoiInfo;
import com.welvivik.zh_map.poi.bean.ZHPoiNearbySearchOption;
import com.welvivik.zh_map.poi.bean.ZHPoiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zh_map library: POI search and the map view. */
@RunWith(RobolectricTestRunner.class)
public class ZhMapTest {

    private static MapPointBean point(double lat, double lon) {
        MapPointBean p = new MapPointBean();
        p.lat = lat;
        p.lon = lon;
        return p;
    }

    @Test
    public void poiSearchFindsPlacesByKeywordNearAPoint() {
        final List<ZHPoiResult> results = new ArrayList<>();
        ZHPoiUtils utils = ZHPoiUtils.getInstance();
        // Only the POI list callback is recorded; the detail and indoor callbacks are left empty.
        utils.setOnGetPoiSearchResultListener(new ZHPoiUtils.OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(ZHPoiResult poiResult) {
                results.add(poiResult);
            }

            @Override
            public void onGetPoiDetailResult(ZHPoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(ZHPoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onGetPoiIndoorResult(ZHPoiIndoorResult poiIndoorResult) {
            }
        });
        // near Beijing's Xizhimen: both Beijing filling stations lie within 20 km, the Shanghai one not
        utils.searchNearby(new ZHPoiNearbySearchOption().keyword("加油站").location(point(39.93, 116.36))
                .radius(20000).sortType(ZHPoiNearbySearchOption.distance_from_near_to_far));
        // The result is delivered through the main looper, so it is idled before the listener's
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the search before the asserts; results already collected stay in the list.
        utils.onDestory();

        // One search gives exactly one result callback.
        assertEquals(1, results.size());
        List<ZHPoiInfo> pois = results.get(0).getAllPoi();
        assertEquals(2, pois.size());
        assertEquals("中国石化加油站(西直门)", pois.get(0).getName());
        assertEquals("中国石油加油站(南四环)", pois.get(1).getName());
        // The first result's latitude is compared with a tolerance of 1e-9.
        assertEquals(39.9407, pois.get(0).getLocation().lat, 1e-9);
    }

    @Test
    public void mapViewKeepsMarkersAndLinesAndReportsMarkerTaps() {
        ZHMapView mapView = new ZHMapView(RuntimeEnvironment.getApplication());
        // Exact measure specs and the layout give the view a fixed 480x800 size, so screen
        // coordinates of the centre are known: (240, 400).
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 800);
        final List<ZHMarker> tapped = new ArrayList<>();
        mapView.setOnMarkerClickListener(new ZHMapView.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(ZHMarker marker) {
                tapped.add(marker);
                return true;
            }
        });

        MapPointBean station = point(39.7263, 116.3380);
        station.resId = android.R.drawable.ic_menu_mylocation;
        station.extraBundle = new Bundle();
        station.extraBundle.putString("stationId", "p05");
        ZHMapUtils.addMarker(mapView, station);
        // The line runs from the first point to the station; 0xff00ff00 is an opaque green ARGB
        // color.
        ZHMapUtils.drawLine(mapView, Arrays.asList(point(39.90, 116.39), station), 0xff00ff00, -1);
        // Centring on the station at zoom 15 places the marker at the view's centre, where the tap
        // below lands.
        ZHMapUtils.centerScreen(mapView, station, 15);

        List<Overlay> overlays = mapView.getMap().getOverlays();
        // Overlays keep the order they were added: the marker at index 0, the line at index 1.
        assertEquals(2, overlays.size());
        assertEquals(2, ((Polyline) overlays.get(1)).getPoints().size());

        // the marker stands on the centre of the view
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 390, 0));
        // A down and an up at the same point, 50 ms apart, form a tap at (240, 390), 10 px above
        // the vertical centre.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 390, 0));
        assertEquals(1, tapped.size());
        assertEquals("p05", tapped.get(0).getExtraInfo().getString("stationId"));
        // The tapped marker keeps the station's latitude, checked within 1e-9.
        assertTrue(Math.abs(tapped.get(0).getLat() - 39.7263) < 1e-9);
    }
}
