/*
 * Works with one car and one coupon worth 5 uses for a signed-in user, of which 2 are consumed at
 * one station. It checks the coupon list, the detail, the stations list, the QR screen, the
 * consume history, and the list after the activity is recreated. Screens are built one at a time:
 * a click records the next intent, and the test builds the next activity from it. awaitMain waits
 * for each screen's loads from the server rule.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvivik.motorcade.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.CouponApi;
import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * My coupons (opened from a message or push, code 17): the list, a coupon's detail with its
 * stations, and its consume history, as the stand-in server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Maps returned by CouponApi; the tests read their "id" and "tradeCode" entries to match what
     * screens pass on.
     */
    private Map<String, Object> coupon;
    private Map<String, Object> record;

    @Before
    public void userWithCoupon() {
        Store.User u = server.signedIn("13800000041", "pass1234", "赵六");
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", "C1");
        car.put("carCode", "渝A12345");
        car.put("vin", "LFWADRJF1J1000009");
        car.put("teamId", String.valueOf(u.teamId));
        car.put("userId", u.id);
        server.store().list("cars").add(car);
        // 5 uses of unit "次", valid from 2020-01-01 to 2099-12-31, at two station codes.
        coupon = CouponApi.issue(server.store(), u, car, "保养券", "免费保养一次", 5, "次", "2020-01-01", "2099-12-31",
                Arrays.asList("ST004", "ST001"));
        // Consumes 2 of the 5 uses at ST001, which leaves 3 unused.
        record = CouponApi.consume(server.store(), (String) coupon.get("id"), 2, "ST001", "赵六", "13800000041");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and makes the activity visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the first direct child that is a ListView. Fails the test if there is none.
     */
    private static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) return (ListView) group.getChildAt(i);
        }
        throw new AssertionError("no list");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listInfoAndStationsShowTheServersCoupon() throws Exception {
        final MyCouponActivity list = start(MyCouponActivity.class, null);
        final ListView lv = (ListView) list.findViewById(R.id.lv_coupon);
        // One adapter item means the single issued coupon has loaded.
        awaitMain(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        Intent info = shadowOf(list).getNextStartedActivity();
        // The list passes the coupon id to the detail screen as the "id" extra.
        assertEquals(coupon.get("id"), info.getStringExtra("id"));

        final CouponInfoActivity detail = start(CouponInfoActivity.class, info);
        // The recommended-station section turns visible once the detail has loaded, so the field
        // checks below see loaded data.
        awaitMain(() -> detail.findViewById(R.id.ll_recommendstation).getVisibility() == View.VISIBLE);
        assertEquals("保养券", text(detail, R.id.tv_coupon_couponName));
        // 5 issued minus 2 consumed gives 3.
        assertEquals(" 3次", text(detail, R.id.tv_coupon_unused));
        assertEquals("总额: 5次", text(detail, R.id.tv_coupon_sum));
        // Car info joins the car's plate and full VIN with a slash.
        assertEquals("渝A12345/LFWADRJF1J1000009", text(detail, R.id.tv_coupon_carinfo));
        assertEquals("成都青白江重卡服务站", text(detail, R.id.tv_coupon_recommendstation));

        detail.findViewById(R.id.tv_coupon_stations).performClick();
        final StationsListActivity stations = start(StationsListActivity.class, shadowOf(detail).getNextStartedActivity());
        final ListView lvStations = (ListView) stations.findViewById(R.id.lv_station);
        // Two rows, one for each station code the coupon was issued with.
        awaitMain(() -> lvStations.getAdapter() != null && lvStations.getAdapter().getCount() == 2);
    }

    @Test
    public void aRestoredCouponListShowsTheCouponAgain() throws Exception {
        ActivityController<MyCouponActivity> restored = Robolectric.buildActivity(MyCouponActivity.class).setup();
        // recreate destroys and rebuilds the activity. The lambda fetches get() each time, so it
        // reads the new instance's list.
        restored.recreate();
        awaitMain(() -> {
            ListView lv = (ListView) restored.get().findViewById(R.id.lv_coupon);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void qrScreenShowsTheTradeCodeAsAQrCode() throws Exception {
        final CouponInfoActivity detail = start(CouponInfoActivity.class, new Intent().putExtra("id", (String) coupon.get("id")));
        awaitMain(() -> "保养券".equals(text(detail, R.id.tv_coupon_couponName)));
        detail.findViewById(R.id.ll_coupon_showqr).performClick();
        Activity qr = start(ViewConsumeQRcodeActvity.class, shadowOf(detail).getNextStartedActivity());
        // Assumes the QR image is set as a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The ARGB pixels feed RGBLuminanceSource, HybridBinarizer turns them into a binary image,
        // and QRCodeReader decodes it. The decoded text must be the coupon's trade code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals(coupon.get("tradeCode"), new QRCodeReader().decode(image).getText());
    }

    @Test
    public void consumeHistoryShowsTheStationsConsumes() throws Exception {
        final CouponInfoActivity detail = start(CouponInfoActivity.class, new Intent().putExtra("id", (String) coupon.get("id")));
        awaitMain(() -> "保养券".equals(text(detail, R.id.tv_coupon_couponName)));
        // The detail's title-right button opens the consume history.
        detail.findViewById(R.id.tv_title_right).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(CouponConsumeHistoryActivity.class.getName(), history.getComponent().getClassName());

        final CouponConsumeHistoryActivity screen = start(CouponConsumeHistoryActivity.class, history);
        final ListView lv = listIn((PullToRefreshListView) screen.findViewById(R.id.lv_consume_history));
        // the pull-to-refresh list's header row comes first
        awaitMain(() -> lv.getAdapter().getCount() == 2);
        // Position 1 is the one consume record, past the header row.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("重庆渝北红岩服务站", ((TextView) row.findViewById(R.id.tv_serverstation)).getText().toString());
        // "2次" is the 2 uses consumed in the setup.
        assertEquals("2次", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_consumer)).getText().toString());
        // Clicking the record opens the result screen with that record's id as "recordId".
        lv.performItemClick(row, 1, 1);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsumeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(record.get("id"), result.getStringExtra("recordId"));
    }
}
