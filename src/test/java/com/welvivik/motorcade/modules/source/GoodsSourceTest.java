package com.welvivik.motorcade.modules.source;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.AuthenMainActivity;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.modules.source.logic.FollowLine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import standin.GoodsApi;
import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * Goods source: the home grid's "货源信息" item starts GoodsSourceTabActivity, logged in through the
 * stand-in server, with goods the stand-in holds as shippers published them; the device stands at
 * 天安门 (东城区, 北京).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsSourceTest {
    static final String DONGCHENG = "110101", FENGTAI = "110106", MINHANG = "310112", HAIZHU = "440105", HUAIYIN = "370104";

    @Rule
    public ServerRule server = new ServerRule();

    private Store.User user;

    @Before
    public void logInAtTiananmen() {
        user = server.loggedInUser("13800000014", "pass1234", "王五");
        UserInfoManager.saveCurrentUser(new Gson().fromJson(
                "{\"userId\":\"" + user.id + "\",\"token\":\"" + user.token + "\",\"nickname\":\"王五\"}", UserInfo.class));
        UserInfoManager.isUserAuthenticated();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9060);
        fix.setLongitude(116.3980);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    private void publish(String from, String to, String goodsType, String carStruct, String lenMin, String lenMax, int source) {
        GoodsApi.publish(server.store(), from, to, goodsType, "10吨", carStruct, lenMin, lenMax, source);
    }

    /** Passes the goods-source authentication (as the authentication screens leave it). */
    private void authenticated() {
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("hcb", "3");
        auth.put("lujing", 1);
        auth.put("unified", "0");
        user.extra.put("auth", auth);
    }

    /** As the home grid's "货源信息" item starts it. */
    private static GoodsSourceTabActivity openFromHome() {
        Class<GoodsSourceTabActivity> c = GoodsSourceTabActivity.class; // TEMP until HomeConstants compiles
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        return Robolectric.buildActivity(c, intent).setup().visible().get();
    }

    private static ListView innerList(Activity a, int containerId) {
        View ptr = a.findViewById(containerId).findViewById(R.id.listview1);
        return (ListView) ((ViewGroup) ptr).getChildAt(1);
    }

    private static List<String> routes(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SourceListBundle.SourceListItem g = (SourceListBundle.SourceListItem) list.getAdapter().getItem(i);
            out.add(g.fromRegion + "-" + g.toRegion + (g.carStructRequire.isEmpty() ? "" : " " + g.carStructRequire));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view by dy pixels (down the screen when positive). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Opens the activity the given one started last. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the one that started it for a result. */
    private static void deliver(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void clickRow(ListView list, String name) throws Exception {
        awaitMain(() -> indexOf(list, name) >= 0);
        int i = indexOf(list, name);
        list.performItemClick(null, i, i);
    }

    private static int indexOf(AdapterView<?> list, String name) throws ReflectiveOperationException {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(item.getClass().getField("name").get(item))) {
                return i;
            }
        }
        return -1;
    }

    /** In the area picker the caller started: province, city, district (or 全国/全省/全市). */
    private static void pickArea(Activity caller, String... names) throws Exception {
        Activity picker = next(caller);
        int[] lists = {R.id.lv_province, R.id.lv_city, R.id.lv_area};
        for (int i = 0; i < names.length; i++) {
            clickRow(picker.findViewById(lists[i]), names[i]);
        }
        deliver(caller, picker);
    }

    @Test
    public void findTab_listsGoodsNearTheDevice_andPages() throws Exception {
        for (int i = 0; i < 6; i++) publish(DONGCHENG, MINHANG, "钢材", "高栏", "9.6", "13", 2);
        publish(MINHANG, DONGCHENG, "服装", "厢式", "", "", 2);
        GoodsSourceTabActivity tab = openFromHome();
        ListView list = innerList(tab, R.id.container1);
        // the first page comes at once; the located district becomes the start and takes effect on refresh
        awaitMain(() -> list.getAdapter().getCount() == 5 && "东城区".equals(text(tab, R.id.rb_address_begin)));
        drag(tab.findViewById(R.id.listview1), 300);
        awaitMain(() -> list.getAdapter().getCount() == 5 && !routes(list).contains("闵行区-东城区 厢式"));
        drag(list, -300);
        awaitMain(() -> list.getAdapter().getCount() == 6);
        assertEquals(6, routes(list).lastIndexOf("东城区-闵行区 高栏") + 1);
        drag(list, -300);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
    }
}
