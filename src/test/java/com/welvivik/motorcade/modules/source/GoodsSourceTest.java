/*
 * Exercises the goods-source screens end to end against ServerRule: the list tab near a located
 * device, narrowing by start area, end area and truck type, followed lines with their goods and
 * deletion, the detail page after authentication, and the saved push-alert switch. Each test seeds
 * goods into the store through GoodsApi.publish, opens GoodsSourceTabActivity the way the home
 * grid does, and then drives it by clicks and touch drags. Robolectric records started activities
 * without running them and returns no results by itself. For that reason, next builds each started
 * screen and deliver hands its result back, and pickArea and addLine chain these steps. awaitMain
 * waits between steps so that asynchronous server answers arrive before each assertion.
 */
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

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.AuthenMainActivity;
import com.welvivik.motorcade.modules.home.entity.HomeConstants;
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
    /**
     * Area codes used as the from and to of published goods; the lists show them as 东城区, 丰台区, 闵行区,
     * 海珠区 and 槐荫区, and DONGCHENG is the district of the simulated fix.
     */
    static final String DONGCHENG = "110101", FENGTAI = "110106", MINHANG = "310112", HAIZHU = "440105", HUAIYIN = "370104";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set before each test; authenticated() and the push-alert test read and write its extra map.
     */
    private Store.User user;

    @Before
    public void logInAtTiananmen() {
        user = server.signedIn("13800000014", "pass1234", "王五");
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled GPS provider are set before the fix, so a location request
        // made by the screens can be answered with it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 39.9060, 116.3980 lies in 东城区, which the find tab then shows as its start area.
        fix.setLatitude(39.9060);
        fix.setLongitude(116.3980);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    private void publish(String from, String to, String goodsType, String carStruct, String lenMin, String lenMax, int source) {
        // Every goods item gets the weight 10吨, which the detail page shows after the goods type.
        // An empty carStruct gives goods that ask for no truck, and routes() then adds no truck
        // suffix.
        GoodsApi.publish(server.store(), from, to, goodsType, "10吨", carStruct, lenMin, lenMax, source);
    }

    /** Passes the goods-source authentication (as the authentication screens leave it). */
    private void authenticated() {
        // Only after this map is put on the user's extra does tapping goods open the detail page
        // instead of the authentication prompt.
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("hcb", "3");
        auth.put("lujing", 1);
        auth.put("unified", "0");
        user.extra.put("auth", auth);
    }

    /** As the home grid's "货源信息" item starts it. */
    private static GoodsSourceTabActivity openFromHome() {
        // Finds the grid entry by its label and starts whatever class the grid maps to it. A
        // missing label gives -1, and the array access then throws. A class other than
        // GoodsSourceTabActivity makes the cast throw.
        int i = Arrays.asList(HomeConstants.HOME_GRID_ITEM_NAMES).indexOf("货源信息");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[i]);
        // visible() attaches the window, so views get sizes for the touch drags.
        return (GoodsSourceTabActivity) Robolectric.buildActivity(HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[i], intent).setup().visible().get();
    }

    private static ListView innerList(Activity a, int containerId) {
        // The scrolling ListView is expected as the second child of the pull-to-refresh container;
        // any other child order makes the cast throw.
        View ptr = a.findViewById(containerId).findViewById(R.id.listview1);
        return (ListView) ((ViewGroup) ptr).getChildAt(1);
    }

    /** The goods rows of a pull-to-refresh list, without its header row. */
    private static android.widget.ListAdapter items(ListView list) {
        // The header row wraps the adapter in a HeaderViewListAdapter; unwrapping gives counts
        // without the header, which is why item clicks use position 1 for the first goods.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> routes(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items(list).getCount(); i++) {
            SourceListBundle.SourceListItem g = (SourceListBundle.SourceListItem) items(list).getItem(i);
            // Gives from-to, plus a space and the truck structure when one is asked: 东城区, 闵行区, 高栏
            // gives "东城区-闵行区 高栏", while 槐荫区, 闵行区 with no truck gives "槐荫区-闵行区".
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
        // A downward drag starts 5 px below the top and an upward one 5 px above the bottom, so
        // the move stays inside the view: with height 800 and dy -300 it runs from y 795 to 495.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart each add dy/10, so the list sees a gradual pull rather than a
            // jump.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Releases at the full offset one second after the touch down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Opens the activity the given one started last. */
    private static Activity next(Activity from) {
        // Each started intent is taken off the queue once. If nothing was started, the intent is
        // null and the getComponent call throws.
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
        // receiveResult looks up the request code by the intent that was started, so this must be
        // the same intent that next() built the activity from.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void clickRow(android.widget.AbsListView list, String name) throws Exception {
        // Waits until a row with that name is present, then clicks it, passing its position also
        // as the id.
        awaitMain(() -> indexOf(list, name) >= 0);
        int i = indexOf(list, name);
        // With a null view, performItemClick calls the list's click listener directly, so the rows
        // need not be laid out.
        list.performItemClick(null, i, i);
    }

    private static int indexOf(AdapterView<?> list, String name) throws ReflectiveOperationException {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items are matched by a public field named name, read by reflection. Null items are
            // skipped, and an item class without that field throws and fails the test.
            if (item != null && name.equals(item.getClass().getField("name").get(item))) {
                return i;
            }
        }
        return -1;
    }

    private static Object last(android.widget.AbsListView list) {
        // Null for an empty list, otherwise the last item; pickArea compares it by identity to
        // notice that a level has been refilled.
        return list.getCount() == 0 ? null : list.getAdapter().getItem(list.getCount() - 1);
    }

    /** In the area picker the caller started: province, city, district (or 全国/全省/全市). */
    private static void pickArea(Activity caller, String... names) throws Exception {
        Activity picker = next(caller);
        // Names are applied in level order: the first to provinces, the second to cities, the
        // third to districts; a fourth name would index past this array.
        int[] lists = {R.id.lv_province, R.id.lv_city, R.id.lv_area};
        // 100 ms after the provinces arrive the picker selects the first one and loads its cities:
        // let that happen before picking, so that its answer does not overtake the picked one's
        android.widget.AbsListView provinces = picker.findViewById(R.id.lv_province);
        awaitMain(() -> last(provinces) != null);
        // Advancing the main looper by 100 ms runs the picker's delayed selection of the first
        // province; the next line waits for that province's cities.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        awaitMain(() -> last(picker.findViewById(R.id.lv_city)) != null);
        // Holds the last item of the next level as it was before the click, so that its refill can
        // be told apart from the old contents.
        Object before = null;
        for (int i = 0; i < names.length; i++) {
            android.widget.AbsListView list = picker.findViewById(lists[i]);
            if (i > 0) {
                // the level below is filled when the clicked row's areas arrive: wait for them
                final Object old = before;
                // For pickArea(tab, "上海市", "全省") this waits until the cities no longer end with
                // the item seen before 上海市 was clicked, and only then clicks 全省.
                awaitMain(() -> last(list) != null && last(list) != old);
            }
            // Districts have no level below them, so nothing is recorded after the third list.
            if (i + 1 < lists.length) {
                before = last(picker.findViewById(lists[i + 1]));
            }
            clickRow(list, names[i]);
        }
        // Clicking the last name must have finished the picker, which deliver asserts.
        deliver(caller, picker);
    }

    @Test
    public void findTab_listsGoodsNearTheDevice_andPages() throws Exception {
        // Six goods leave 东城区 and one goes into it; a page holds five rows, so the sixth appears
        // only after paging.
        for (int i = 0; i < 6; i++) publish(DONGCHENG, MINHANG, "钢材", "高栏", "9.6", "13", 2);
        publish(MINHANG, DONGCHENG, "服装", "厢式", "", "", 2);
        GoodsSourceTabActivity tab = openFromHome();
        ListView list = innerList(tab, R.id.container1);
        // the first page comes at once; the located district becomes the start and takes effect on refresh
        awaitMain(() -> items(list).getCount() == 5 && "东城区".equals(text(tab, R.id.rb_address_begin)));
        // Pulling down on the container refreshes with 东城区 as the start, so the reverse goods,
        // 闵行区-东城区 厢式, drop out.
        drag(tab.findViewById(R.id.listview1), 300);
        awaitMain(() -> items(list).getCount() == 5 && !routes(list).contains("闵行区-东城区 厢式"));
        // Pulling up on the inner list loads the next page: six matching goods give five rows plus
        // one.
        drag(list, -300);
        awaitMain(() -> items(list).getCount() == 6);
        // The last "东城区-闵行区 高栏" sits at index 5, the row that paging added.
        assertEquals(6, routes(list).lastIndexOf("东城区-闵行区 高栏") + 1);
        drag(list, -300);
        // Another page finds nothing, and the screen reports this by a toast.
        awaitMain(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startAndEndAreas_andCarType_narrowTheList() throws Exception {
        publish(DONGCHENG, MINHANG, "钢材", "高栏", "9.6", "13", 2);
        publish(DONGCHENG, HAIZHU, "钢材", "厢式", "9.6", "13", 2);
        publish(FENGTAI, MINHANG, "家电", "厢式", "6.8", "9.6", 2);
        publish(DONGCHENG, MINHANG, "家电", "厢式", "4.2", "6.8", 2);
        publish(HUAIYIN, MINHANG, "粮食", "", "", "", 1);
        GoodsSourceTabActivity tab = openFromHome();
        ListView list = innerList(tab, R.id.container1);
        // With no filter applied, all five goods are listed.
        awaitMain(() -> items(list).getCount() == 5);

        tab.findViewById(R.id.rb_address_begin).performClick();
        // Three of the five start in 东城区.
        pickArea(tab, "北京市", "北京市", "东城区");
        awaitMain(() -> items(list).getCount() == 3 && "东城区".equals(text(tab, R.id.rb_address_begin)));
        tab.findViewById(R.id.rb_address_end).performClick();
        // 全省 under 上海市 takes the whole province as the end; two of the three 东城区 goods go to 闵行区.
        pickArea(tab, "上海市", "全省");
        awaitMain(() -> items(list).getCount() == 2 && "上海市".equals(text(tab, R.id.rb_address_end)));
        // The goods published later come first.
        assertEquals("[东城区-闵行区 厢式, 东城区-闵行区 高栏]", routes(list).toString());

        // a 厢式 truck of 6 metres 8
        tab.findViewById(R.id.rb_car_type).performClick();
        Activity types = next(tab);
        clickRow(types.findViewById(R.id.recyclerview_cartype), "厢式");
        // Only the 东城区 厢式 goods of 4.2 to 6.8 m take a 6.8 m 厢式; the 高栏 goods drop out.
        clickRow(types.findViewById(R.id.recyclerview_length), "6.8");
        types.findViewById(R.id.btn_ok).performClick();
        deliver(tab, types);
        awaitMain(() -> items(list).getCount() == 1);
        assertEquals("[东城区-闵行区 厢式]", routes(list).toString());

        // from the whole country: what a 厢式 of 6.8 m may carry to 上海 (goods asking no truck too)
        tab.findViewById(R.id.rb_address_begin).performClick();
        // 全国 clears the start but keeps the end and truck filters. The 丰台区 (6.8–9.6 m) and 东城区
        // (4.2–6.8 m) 厢式 goods both take 6.8 m, and the 槐荫区 goods ask for no truck.
        pickArea(tab, "全国");
        awaitMain(() -> items(list).getCount() == 3);
        // With no start area, the button shows its placeholder string.
        assertEquals(tab.getString(R.string.start_address), text(tab, R.id.rb_address_begin));
        assertEquals("[槐荫区-闵行区, 东城区-闵行区 厢式, 丰台区-闵行区 厢式]", routes(list).toString());
    }

    @Test
    public void followTwoLines_byLineShowsTheirGoods_deleteOne() throws Exception {
        publish(DONGCHENG, MINHANG, "钢材", "高栏", "9.6", "13", 2);
        publish(FENGTAI, MINHANG, "家电", "厢式", "6.8", "9.6", 2);
        publish(DONGCHENG, HAIZHU, "水果", "冷藏", "9.6", "9.6", 2);
        GoodsSourceTabActivity tab = openFromHome();
        tab.findViewById(R.id.radioButton_tab_setup).performClick();
        View setup = null;
        // The setup fragment is found by its type among the manager's fragments; if none matches,
        // setup stays null and the next lookup throws.
        for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsSourceTab_Setup_Fragment) setup = f.getView();
        }
        ListView followed = setup.findViewById(R.id.listview1);
        // The empty view reads 暂无关注路线 while no line is followed.
        awaitMain(() -> followed.getEmptyView() != null);
        assertEquals("暂无关注路线", ((TextView) followed.getEmptyView()).getText().toString());

        // 北京 → 上海, 9.6 m trucks; 东城区 → 广东, 冷藏 trucks
        addLine(tab, setup, new String[]{"北京市", "全省"}, new String[]{"上海市", "全省"}, null, "9.6");
        addLine(tab, setup, new String[]{"北京市", "北京市", "东城区"}, new String[]{"广东省", "全省"}, "冷藏", null);
        awaitMain(() -> followed.getAdapter().getCount() == 2);
        // The truck cell shows the length with 米 or the model, in the order the lines were added.
        assertEquals("[9.6米, 冷藏]", trucks(followed).toString());
        // Once a line is followed, the row holding the alert switch becomes visible.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.row_switch1).getVisibility());
        FollowLine first = (FollowLine) followed.getAdapter().getItem(0);
        assertEquals("北京市-上海市", first.startAddressName + "-" + first.endAddressName);
        // Two goods run from 北京 to 上海, from 东城区 and from 丰台区; a 9.6 m truck fits both 9.6–13 and
        // 6.8–9.6.
        assertEquals(2, first.goodsNum);

        followed.performItemClick(null, 0, 0);
        Activity byLine = next(tab);
        // The tapped line's goods open in a separate activity, whose list sits inside the
        // activity's content view.
        ListView goods = innerList(byLine, android.R.id.content);
        awaitMain(() -> items(goods).getCount() == 2);
        assertEquals("路线信息：北京市 - 上海市 9.6米", text(byLine, R.id.textview1));
        // Newest first: the 丰台区 goods were published after the 东城区 ones.
        assertEquals("[丰台区-闵行区 厢式, 东城区-闵行区 高栏]", routes(goods).toString());
        followed.performItemClick(null, 1, 1);
        Activity byLine2 = next(tab);
        ListView goods2 = innerList(byLine2, android.R.id.content);
        awaitMain(() -> items(goods2).getCount() == 1);
        assertEquals("[东城区-海珠区 冷藏]", routes(goods2).toString());
        // A district start is shown after its province, as 北京市东城区.
        assertEquals("路线信息：北京市东城区 - 广东省 冷藏", text(byLine2, R.id.textview1));

        // delete the first line
        setup.findViewById(R.id.btn_delete).performClick();
        Activity delete = next(tab);
        ListView deletable = delete.findViewById(R.id.listview1);
        awaitMain(() -> deletable.getAdapter().getCount() == 2);
        assertEquals("[9.6米, 冷藏]", trucks(deletable).toString());
        deletable.performItemClick(null, 0, 0);
        // Tapping a row on the delete screen only asks for confirmation; confirming removes the
        // line.
        confirm();
        awaitMain(() -> deletable.getAdapter().getCount() == 1);
        // The delete screen is finished here, and deliver then hands its result to the tab, after
        // which the followed list drops to one line.
        delete.finish();
        deliver(tab, delete);
        awaitMain(() -> followed.getAdapter().getCount() == 1);
        // Removing 北京市 makes the check hold whether or not the province is put before 东城区.
        assertEquals("东城区", ((FollowLine) followed.getAdapter().getItem(0)).startAddressName.replace("北京市", ""));
    }

    /** The truck cell (model and length) of each followed line. */
    private static List<String> trucks(ListView lines) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row for each item, so the cell is
            // read without laying out the list.
            out.add(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.textview_car_length)).getText().toString());
        }
        return out;
    }

    private static void addLine(Activity tab, View setup, String[] from, String[] to, String carType, String carLength) throws Exception {
        // The add screen is started by the tab, but the pickers and the type screen are started by
        // the add screen, so each is taken with next from its own starter.
        setup.findViewById(R.id.btn_add).performClick();
        Activity add = next(tab);
        add.findViewById(R.id.edittext_address_start).performClick();
        pickArea(add, from);
        add.findViewById(R.id.edittext_address_end).performClick();
        pickArea(add, to);
        // When both are null, the line gets no truck condition, as in the push-alert test.
        if (carType != null || carLength != null) {
            add.findViewById(R.id.edittext_car_type).performClick();
            Activity types = next(add);
            // When both are given, only carType is picked.
            clickRow(types.findViewById(carType != null ? R.id.recyclerview_cartype : R.id.recyclerview_length),
                    carType != null ? carType : carLength);
            types.findViewById(R.id.btn_ok).performClick();
            deliver(add, types);
        }
        add.findViewById(R.id.btn_ok).performClick();
        // The add screen must have finished before deliver, which asserts that.
        awaitMain(add::isFinishing);
        deliver(tab, add);
    }

    @Test
    public void detailShowsTheGoods_onlyAfterAuthentication() throws Exception {
        publish(DONGCHENG, MINHANG, "钢材", "高栏", "9.6", "13", 2);
        GoodsSourceTabActivity tab = openFromHome();
        ListView list = innerList(tab, R.id.container1);
        awaitMain(() -> items(list).getCount() == 1);

        // not authenticated: asked to, and sent to the authentication screen
        list.performItemClick(null, 1, 0);
        // An unauthenticated user is asked in a dialog; confirming starts AuthenMainActivity and
        // finishes the tab.
        confirm();
        assertEquals(AuthenMainActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab.isFinishing());

        authenticated();
        // The tab has finished, so a new one is opened after authentication.
        GoodsSourceTabActivity again = openFromHome();
        ListView list2 = innerList(again, R.id.container1);
        awaitMain(() -> items(list2).getCount() == 1);
        list2.performItemClick(null, 1, 0);
        // The detail screen starts asynchronously; this waits for its intent before next takes it.
        awaitMain(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity detail = next(again);
        final android.webkit.WebView[] found = new android.webkit.WebView[1];
        // The assignment inside the condition keeps the WebView found in the decor view for the
        // lines below.
        awaitMain(() -> (found[0] = webView(detail.getWindow().getDecorView())) != null
                && shadowOf(found[0]).getLastLoadedUrl() != null);
        // The loaded URL is fetched over HTTP so the page text can be read as it is served.
        String page = get(shadowOf(found[0]).getLastLoadedUrl());
        // The page must carry the route, goods with weight, truck type, loading address and the
        // information source.
        assertTrue(page, page.contains("东城区 → 上海市闵行区") && page.contains("钢材 10吨") && page.contains("车型：高栏")
                && page.contains("装货地址：北京市东城区东长安街") && page.contains("信息来源：货车帮"));
    }

    @Test
    public void pushAlertsTurnedOff_isKept() throws Exception {
        // Published with empty truck and length fields, so these goods ask for no truck.
        GoodsApi.publish(server.store(), DONGCHENG, MINHANG, "钢材", "10吨", "", "", "", 2);
        GoodsSourceTabActivity tab = openFromHome();
        tab.findViewById(R.id.radioButton_tab_setup).performClick();
        View setup = null;
        for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsSourceTab_Setup_Fragment) setup = f.getView();
        }
        // A followed line is needed before the switch row shows.
        addLine(tab, setup, new String[]{"北京市", "全省"}, new String[]{"上海市", "全省"}, null, null);
        Switch alerts = setup.findViewById(R.id.switch1);
        // The switch shows checked once the setting has loaded.
        awaitMain(() -> alerts.isChecked());
        alerts.performClick();
        // Turning the alerts off asks for confirmation first.
        confirm();
        // The off state is stored as the integer 0 under goods.msgSwitch in the user's extra.
        awaitMain(() -> Integer.valueOf(0).equals(user.extra.get("goods.msgSwitch")));

        // A new tab instance loads the setting again, so the check covers what was kept, not the
        // old screen's state.
        GoodsSourceTabActivity later = openFromHome();
        Switch alerts2 = null;
        for (android.support.v4.app.Fragment f : later.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsSourceTab_Setup_Fragment) alerts2 = f.getView().findViewById(R.id.switch1);
        }
        // Copied to a final local, because the lambda below cannot capture alerts2, which is
        // reassigned.
        final Switch shown = alerts2;
        awaitMain(() -> !shown.isChecked());
        assertFalse(shown.isChecked());
    }

    /** Taps the positive button of the alert dialog shown last. */
    private static void confirm() throws Exception {
        // Only a showing AlertDialog counts, so a dialog that was dismissed earlier is not clicked
        // again.
        awaitMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static android.webkit.WebView webView(View v) {
        // Depth-first search: returns the first WebView in child order, or null when the tree has
        // none.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The page as a browser gets it (through the proxy the stand-in set). */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // \A matches only at the start of input, so the Scanner returns the whole body as one
            // token; an empty body makes next() throw.
            return sc.useDelimiter("\\A").next();
        }
    }
}
