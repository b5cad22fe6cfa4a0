/*
 * Checks the URL each web-page screen loads into its WebView right after setup, with a signed-in
 * user whose details are also saved through UserInfoManager. loaded builds a screen, advances the
 * main looper, finds the first WebView in its view tree and reads Robolectric's record of the last
 * URL loaded. Per screen, the expected URL carries either the URL-encoded token or the raw one,
 * plus user fields such as the id, phone or team id. HybridBridgeTest reuses webViewOf to reach a
 * screen's page.
 */
package com.welvivik.motorcade.modules.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.welvivik.hybrid.XWebView;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.cararchives.CarArchivesActivity;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.demo.DemoHybridActivity;
import com.welvivik.motorcade.modules.fault.HomeFaultActivity;
import com.welvivik.motorcade.modules.forum.DriverBBSActivity;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.jifen.JifenDetailActivity;
import com.welvivik.motorcade.modules.jifen.JifenStoreActivity;
import com.welvivik.motorcade.modules.jifen.JifenTaskActivity;
import com.welvivik.motorcade.modules.lawyer.LawyerActivity;
import com.welvivik.motorcade.modules.maintain.MaintainActivity;
import com.welvivik.motorcade.modules.monitoring.MonitorStatusListActivity;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.statistics.GasStatisticActivity;
import com.welvivik.motorcade.modules.steward.StewardActivity;
import com.welvivik.motorcade.modules.team.MyTeamActivity;
import com.welvivik.motorcade.modules.welcomePage.WelcomePageActivity;
import com.welvivik.motorcade.widget.DialogActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.time.Duration;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each H5 screen, started as the app starts it, loads its page with the token and parameters
 * its code builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
public class H5ScreensTest {
    /**
     * Common prefix of most of the expected page URLs; screens on other hosts spell their URL out
     * in full.
     */
    private static final String H5 = "http://h5.example:18080/driverh5";

    @Rule
    public ServerRule server = new ServerRule();
    private Store.User user;
    private String token;

    @Before
    public void logIn() throws Exception {
        // Gives the session whose token and id appear in the expected URLs.
        user = server.signedIn("13800000001", "secret1", "张三");
        // The saved detail supplies the teamId 7 in the fault page URL and the phone in the forum
        // URL; it uses the same phone as the signed-in user.
        UserBean detail = new Gson().fromJson("{\"phone\":\"13800000001\",\"teamId\":\"7\",\"teamName\":\"一队\"}", UserBean.class);
        UserInfoManager.saveUserDetail(detail);
        UserInfoManager.isUserAuthenticated();
        // Most expected URLs carry the token in this encoded form; the tests that compare with
        // user.token expect it unencoded.
        token = URLEncoder.encode(user.token, "UTF-8");
    }

    /**
     * Depth-first search that returns the first WebView met, or null when the tree holds none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    public static WebView webViewOf(Activity activity) {
        // Runs main-looper tasks due within the next 200 ms, so a load the screen posts just after
        // setup has run before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // Fails the test at once when the screen has no web view.
        assertNotNull(webView);
        return webView;
    }

    private String loaded(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // getLastLoadedUrl reports only the most recent loadUrl call, so any earlier load goes
        // unseen.
        return shadowOf(webViewOf(activity)).getLastLoadedUrl();
    }

    private String loaded(Class<? extends Activity> screen) {
        // A null intent leaves Robolectric to build the screen's default intent, so no extras are
        // present.
        return loaded(screen, null);
    }

    @Test
    public void welcomePageLoadsTheBundledGuide() {
        assertEquals("file:///android_asset/www/car-lead/index.html", loaded(WelcomePageActivity.class));
    }

    @Test
    public void webviewActivityLoadsTheUrlItIsGiven() {
        // WebviewActivity takes its page straight from the "url" extra.
        Intent intent = new Intent().putExtra("url", H5 + "/x.html").putExtra("title", "标题");
        Activity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals(H5 + "/x.html", shadowOf(webViewOf(activity)).getLastLoadedUrl());
    }

    @Test
    public void maintain() {
        // This screen appends the raw token, not the encoded one.
        assertEquals("http://h5-server.example:18080/driverh5/car-keep/carKeep.html?token=" + user.token, loaded(MaintainActivity.class));
    }

    @Test
    public void homeFaultCarriesTheTeam() {
        // The teamId comes from the user detail saved in logIn.
        assertEquals(H5 + "/10_motocade_fault/index.html?token=" + token + "&teamId=7", loaded(HomeFaultActivity.class));
    }

    @Test
    public void carArchives() {
        assertEquals("http://api.fleet.example:18080/driverh5/car-managerCar/index.html?token=" + token, loaded(CarArchivesActivity.class));
    }

    @Test
    public void steward() {
        // Only the user id is passed here, with no token.
        assertEquals("http://203.0.113.10:9201/manage?userId=" + user.id, loaded(StewardActivity.class));
    }

    @Test
    public void lawyer() {
        assertEquals("https://lawyer-service.example/h5/app/index.html#/Home", loaded(LawyerActivity.class));
    }

    @Test
    public void recommend() {
        assertEquals(H5 + "/liberate/index.html", loaded(RecommendActivity.class));
    }

    @Test
    public void myTeam() {
        assertEquals(H5 + "/car-myMotorcade/index.html?token=" + token, loaded(MyTeamActivity.class));
    }

    @Test
    public void jifenStoreTaskAndDetail() {
        assertEquals(H5 + "/hys-Integral/shopping.html?token=" + token, loaded(JifenStoreActivity.class));
        // the task page from the mine tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Idling lets the mine tab build its content before its points row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_rl_jifen).performClick();
        // The points row starts the task screen, and that exact intent is used to build it.
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(JifenTaskActivity.class.getName(), task.getComponent().getClassName());
        // The task URL adds the user id plus fixed distId and appType values to the token.
        assertEquals(H5 + "/hys-Integral/task.html?token=" + token + "&userId=" + user.id + "&distId=1&appType=2", loaded(JifenTaskActivity.class, task));
        assertEquals(H5 + "/hys-Integral/integralDetails.html?token=" + token + "&userId=" + user.id, loaded(JifenDetailActivity.class));
    }

    @Test
    public void forumCarriesTheUser() {
        String url = loaded(DriverBBSActivity.class);
        // Only the prefix and suffix are checked, because the appVersion value between them is not
        // pinned by this test.
        assertTrue(url, url.startsWith("http://bbs.example:18080/forum/yqlt.php?token=" + token + "&phone=13800000001&userName=张三&appVersion="));
        assertTrue(url, url.endsWith("&appType=owner_mobile"));
    }

    @Test
    public void forumWithoutAUserSaysSo() {
        // Clears the session logIn set, so the forum screen finds no user.
        UserInfoManager.clearCurrentUser();
        UserInfoManager.isUserAuthenticated();
        Robolectric.buildActivity(DriverBBSActivity.class).setup();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gasStatistic() {
        assertEquals("http://h5host.example:18080/driverh5/car-gas/index.html?token=" + token, loaded(GasStatisticActivity.class));
    }

    @Test
    public void carStatusLoadsTheBundledPage() {
        Intent intent = new Intent().putExtra("carId", "c9").putExtra("carNumber", "渝A12345");
        // The carId goes into the URL with the raw token; the carNumber extra does not.
        assertEquals("file:///android_asset/www/carStatus/carsStatus.html?token=" + user.token + "&carId=c9", loaded(MonitorStatusListActivity.class, intent));
    }

    @Test
    public void progressDialogCarriesTheWorkOrder() {
        Intent intent = new Intent().putExtra("title", "进度").putExtra("woCode", "WO 1");
        // The space in the work order code must be percent-encoded as %20.
        assertEquals("http://h5server.example:18080/driverh5/progress/index.html?token=" + user.token + "&woCode=WO%201", loaded(DialogActivity.class, intent));
    }

    @Test
    public void demoHybridLoadsTheBundledDemo() {
        assertEquals("file:///android_asset/html/demo2/demo_http3.html", loaded(DemoHybridActivity.class));
    }
}
