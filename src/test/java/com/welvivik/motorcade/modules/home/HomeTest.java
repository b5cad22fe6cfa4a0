/*
 * Runs the app from its launcher activity through a password login to MainActivity under
 * MyAppliation, against ServerRule's server, and checks the home tab. Each test first seeds cars
 * into the store, then loginToHome walks launcher, LoginActivity and MainActivity by following the
 * intents the app starts. next waits for and consumes the app's next started intent, start builds
 * and sets up the activity it names, and follow checks the class before starting it. Intents are
 * read from the application's shadow, so activities started by any screen land in one queue, in
 * order.
 */
package com.welvivik.motorcade.modules.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.home.entity.HomeConstants;
import com.welvivik.motorcade.modules.statistics.MileageStatisticActivity;
import com.welvivik.motorcade.modules.statistics.OilStatisticActivity;
import com.welvivik.motorcade.modules.team.MyTeamActivity;
import com.welvivik.motorcade.modules.user.LoginActivity;
import com.pelrimex.sdk.finacesdk.activity.QuickPayActivity;
import com.pelrimex.sdk.finacesdk.net.NetWork;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FleetServer;
import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab, reached from the launcher by logging in: banner, the 14 module items, today's
 * figures, and the banner cached for a start without network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
public class HomeTest {
    /**
     * Used both for the store's user and for the login field, so the login matches that account.
     */
    private static final String PHONE = "13700001111";

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private Store.User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clears sticky EventBus events left by earlier tests so they are not replayed to this
        // test's screens.
        EventBus.getDefault().removeAllStickyEvents();
        user = server.store().addUser(PHONE, "abc123", "李四");
    }

    @Test
    public void homeShowsBannerItemsAndTodaysFiguresOfTheUsersCars() throws Exception {
        // Two cars with travelStatus 2 and 0 give "1/2" below, so only the first counts toward the
        // first figure; mileages 120.5 plus 30 give 150.5.
        addCar("C1", "渝A11111", 2, "120.5");
        addCar("C2", "渝A22222", 0, "30");
        Activity main = loginToHome();
        ViewPager banner = (ViewPager) main.findViewById(R.id.home_vp_banner);
        // The store holds two banners, matching the two pages expected here.
        assertEquals(2, banner.getAdapter().getCount());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_gv_hometab);
        assertEquals(14, grid.getAdapter().getItemCount());
        // Each of the 14 grid cells shows the name at its index in HOME_GRID_ITEM_NAMES.
        for (int i = 0; i < 14; i++) {
            assertEquals(HomeConstants.HOME_GRID_ITEM_NAMES[i], text(item(grid, i), R.id.home_grid_item_tv));
        }
        // The figures load after the home screen, so they are awaited; the mileage is then read
        // without waiting.
        ServerRule.awaitMain(() -> "1/2".equals(text(main, R.id.home_tv_cars)));
        assertEquals("150.5", text(main, R.id.home_tv_mileage));
        ServerRule.awaitMain(() -> user.teamName.equals(text(main, R.id.home_tv_team)));

        // Tapping the first banner page starts WebviewActivity with the store entry's url and
        // title as extras.
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) server.store().list("home.banners").get(0);
        assertEquals(first.get("url"), page.getStringExtra("url"));
        assertEquals(first.get("title"), page.getStringExtra("title"));
        // The page is also set up, so a crash while opening it fails the test.
        start(page);

        // Each figure panel opens its own statistics or team screen; click idles the looper so the
        // start is recorded before next reads it.
        click(main, R.id.home_ll_mileage);
        assertEquals(MileageStatisticActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.home_ll_oil);
        assertEquals(OilStatisticActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.home_ll_team);
        assertEquals(MyTeamActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void eachItemOpensItsModulesFirstScreen() throws Exception {
        addCar("C1", "渝A11111", 2, "10");
        Activity main = loginToHome();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_gv_hometab);
        for (int i = 0; i < 14; i++) {
            item(grid, i).performClick();
            Class<?> screen = HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[i];
            // A null class marks the item that does not start an app screen directly.
            if (screen == null) {
                // ETC: the finance SDK's token step against its server, then its QuickPay page
                ServerRule.awaitMain(() -> shadowOf(main).peekNextStartedActivity() != null);
                Intent pay = shadowOf(main).getNextStartedActivity();
                assertEquals(QuickPayActivity.class.getName(), pay.getComponent().getClassName());
                // Only the token's length and the SDK's RELEASE service type are checked of the
                // handoff.
                assertEquals(32, pay.getStringExtra("token").length());
                assertEquals(NetWork.ServiceType.RELEASE, NetWork.serviceType);
                continue;
            }
            Intent intent = next();
            // The item's name is the failure message, so a wrong target names the grid item.
            assertEquals(HomeConstants.HOME_GRID_ITEM_NAMES[i], screen.getName(), intent.getComponent().getClassName());
            // Every target is set up too, so each module's first screen must start without
            // crashing.
            start(intent);
        }
    }

    @Test
    public void withoutCarsTodaysMileageLeadsToMyCars() throws Exception {
        Activity main = loginToHome();
        // With no cars the counter reads "0/0", and the mileage panel leads to the car list
        // instead of statistics.
        ServerRule.awaitMain(() -> "0/0".equals(text(main, R.id.home_tv_cars)));
        click(main, R.id.home_ll_mileage);
        assertEquals(MyCarActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingTheMainScreenBeforeTodaysFiguresArriveDoesNotCrash() throws Exception {
        addCar("C1", "渝A11111", 2, "10");
        Activity first = loginToHome();
        // today's figures answer only once the new main screen has been left
        String path = "/api/fleet/tocapp/queryOperateStatisToday";
        // Keeps the store's own handler so the delayed route can still answer with real figures.
        FleetServer.Handler today = server.get().handler(path);
        CountDownLatch left = new CountDownLatch(1);
        // The response waits for the latch for up to five seconds; on timeout the handler returns
        // null.
        server.get().route(path, req -> left.await(5, TimeUnit.SECONDS) ? today.handle(req) : null);
        // A second MainActivity is set up and destroyed while its request is still held.
        Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup().pause().stop().destroy();
        // Releasing the latch only after destroy makes the answer arrive at a screen that is gone.
        left.countDown();
        // Waits for calls in flight to complete; the test passes if handling the late answer
        // throws nothing.
        ServerRule.finishCalls();
    }

    @Test
    public void withoutNetworkTheCachedBannerShows() throws Exception {
        // A first login with the server running loads the banner so it can be cached.
        loginToHome();
        @SuppressWarnings("unchecked")
        Map<String, Object> second = (Map<String, Object>) server.store().list("home.banners").get(1);
        // With the server stopped, the second launch must show the banner without network.
        server.get().stop();

        launch();
        // Already logged in, the launcher goes straight to MainActivity.
        Activity main = follow(MainActivity.class.getName());
        ViewPager banner = (ViewPager) main.findViewById(R.id.home_vp_banner);
        assertEquals(2, banner.getAdapter().getCount());
        // Jumps to the second page without animation; idling lets the pager lay it out before it
        // is tapped.
        banner.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        banner.getChildAt(1).performClick();
        assertEquals(second.get("url"), next().getStringExtra("url"));
    }

    // ---- the way a user goes ----

    private void addCar(String carId, String plate, int travelStatus, String todayLen) {
        Map<String, Object> car = new LinkedHashMap<>();
        car.put("carId", carId);
        car.put("carCode", plate);
        car.put("teamId", String.valueOf(user.teamId));
        car.put("teamName", user.teamName);
        car.put("userId", user.id);
        car.put("travelStatus", String.valueOf(travelStatus));
        car.put("todayLen", todayLen);
        server.store().<Map<String, Object>>list("cars").add(car);
    }

    /** From the launcher to the login screen, a password login, and the home tab with its banner. */
    private Activity loginToHome() throws Exception {
        // These stored values are set so the launcher goes on to LoginActivity, which follow then
        // asserts.
        LocalStorage storage = new LocalStorage(app);
        storage.putBoolean("isFirstInstallation", true);
        storage.putInt("local_versionCode", MyAppliation.getApplication().getSysVersionCode());
        launch();
        Activity login = follow(LoginActivity.class.getName());
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(0);
        ((EditText) login.findViewById(R.id.account_et_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.account_et_pwd)).setText("abc123");
        click(login, R.id.account_bt_login);
        Activity main = follow(MainActivity.class.getName());
        final ViewPager banner = (ViewPager) main.findViewById(R.id.home_vp_banner);
        // The banner is filled from the server, so login waits until it has pages.
        ServerRule.awaitMain(() -> banner.getAdapter().getCount() > 0);
        return main;
    }

    private void launch() {
        // Resolves the launcher activity through the package manager, as the system would for the
        // launcher icon.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Fails clearly when the manifest declares no launcher activity.
        assertNotNull("no launcher activity", info);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        start(intent);
    }

    private Activity start(Intent intent) {
        try {
            // Builds the activity class named by the intent, so any screen the app starts can be
            // run; an unknown class fails as an assertion.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets work delayed by up to 100 ms on the main looper run after setup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity follow(String expected) throws Exception {
        Intent intent = next();
        assertEquals(expected, intent.getComponent().getClassName());
        return start(intent);
    }

    /** The next activity the app starts. */
    private Intent next() throws Exception {
        // Peeking does not consume, so the wait leaves the intent in place for
        // getNextStartedActivity to take.
        ServerRule.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static android.view.View item(RecyclerView grid, int position) {
        // Returns null for a position that has no laid-out view, which the assertion reports by
        // position.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("grid item " + position + " not laid out", holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads text from a view's subtree, such as a grid cell, instead of a whole activity.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs posted work so a started activity is recorded before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
