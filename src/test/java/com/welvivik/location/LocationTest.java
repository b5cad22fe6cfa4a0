/*
 * Tests the location package under Robolectric. The first test simulates a GPS fix on the shadowed
 * LocationManager and checks that ZhLocationUtils hands exactly that fix to its callback once the
 * main looper is drained. The second test drives ReverseGeoCodeUtils for three points and idles
 * the looper after each request, so each callback has run before the next request starts. The
 * third test calls ZhInverseUtils through a latch-based helper because that callback arrives on
 * another thread. ServerRule is a JUnit rule, so its set-up and tear-down wrap every test.
 */
package com.welvivik.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.welvivik.location.bean.GeoErrorBean;
import com.welvivik.location.bean.InverseLocationBean;
import com.welvivik.location.bean.ReverseCodeBean;
import com.welvivik.location.bean.ZhLocationBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location, reverse geocoding (SDK and web API) of com.welvivik.location. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void locationIsTheOneTheSystemReports() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider state are set on the shadows before startLocation runs, and the
        // simulated fix becomes the GPS provider's latest location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        // Callbacks append to a list so the test can check both that exactly one success arrived
        // and what it carried. onFailure records nothing, so a failure shows up as size 0 at the
        // size check.
        final List<ZhLocationBean> got = new ArrayList<>();
        new ZhLocationUtils().startLocation(app, new ZhLocationCallback() {
            @Override
            public void onSuccess(ZhLocationBean bean) {
                got.add(bean);
            }

            @Override
            public void onFailure() {
            }
        });
        // Draining the main looper runs any posted work, so the callback has fired, or never will,
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        // The 1e-9 tolerance means the bean must carry the simulated coordinates unchanged, not a
        // rounded or offset position.
        assertEquals(31.2304, got.get(0).lat, 1e-9);
        assertEquals(121.4737, got.get(0).lon, 1e-9);
    }

    @Test
    public void reverseGeoCodeGivesTheNearestPlaceOrFails() {
        final List<ReverseCodeBean> found = new ArrayList<>();
        final List<GeoErrorBean> errors = new ArrayList<>();
        GeoReverseCallBack callBack = new GeoReverseCallBack() {
            @Override
            public void onReverseGeoCodeSuccess(ReverseCodeBean bean) {
                found.add(bean);
            }

            @Override
            public void onReverseGeoCodeFail(GeoErrorBean error) {
                errors.add(error);
            }
        };
        ReverseGeoCodeUtils utils = new ReverseGeoCodeUtils();
        // Each request is followed by an idle, so callbacks land in call order: found[0] is the
        // first point, found[1] the second, and the third point can only reach errors.
        utils.startGeoReverse(39.9060, 116.3980, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        utils.startGeoReverse(23.1070, 113.3250, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // the open Pacific: no place covers it
        utils.startGeoReverse(10.0, 160.0, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // destroy comes after the last idle so that no pending callback is dropped.
        utils.destroy();

        assertEquals(2, found.size());
        assertEquals("天安门广场", found.get(0).nearestPoiName);
        assertEquals("东城区", found.get(0).district);
        // The actual address is passed as the assertion message, so a failure shows what came
        // back; only the prefix is fixed.
        assertTrue(found.get(0).address, found.get(0).address.startsWith("北京市东城区东长安街"));
        assertEquals("广州塔", found.get(1).nearestPoiName);
        assertTrue(found.get(1).address, found.get(1).address.startsWith("广东省广州市海珠区阅江西路222号"));
        assertEquals(1, errors.size());
        assertEquals("RESULT_NOT_FOUND", errors.get(0).code);
    }

    @Test
    public void inverseWebApiGivesTheNearestPlaceOrNothing() throws Exception {
        // A null result means onSuccess ran without a bean, because the helper fails the test if
        // onFailure ran instead.
        InverseLocationBean jinan = inverse(36.6690, 116.8950);
        assertEquals("济南西站", jinan.poi);
        assertTrue(jinan.toStringLong(), jinan.toStringLong().startsWith("山东省济南市槐荫区齐州路"));
        InverseLocationBean shanghai = inverse(31.1945, 121.3205);
        assertEquals("上海虹桥站", shanghai.poi);
        assertEquals("310112", shanghai.dist.code);
        assertTrue(shanghai.toStringLong(), shanghai.toStringLong().startsWith("上海市闵行区申贵路"));
        assertNull(inverse(10.0, 160.0));
    }

    /** Runs ZhInverseUtils.inverse and waits for its callback (it arrives on OkHttp's thread). */
    private static InverseLocationBean inverse(double lat, double lon) throws InterruptedException {
        // The latch counts 1, so whichever callback runs first releases it. Single-element arrays
        // let the anonymous callback write results that the enclosing method reads.
        final CountDownLatch done = new CountDownLatch(1);
        final InverseLocationBean[] got = new InverseLocationBean[1];
        final boolean[] failed = new boolean[1];
        ZhInverseUtils.inverse(lat, lon, new ZhInverseCallback() {
            @Override
            public void onSuccess(InverseLocationBean bean) {
                got[0] = bean;
                done.countDown();
            }

            @Override
            public void onFailure() {
                failed[0] = true;
                done.countDown();
            }
        });
        // await returns false after 10 s, which fails the test instead of hanging it when no
        // callback ever comes.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(!failed[0]);
        return got[0];
    }
}
