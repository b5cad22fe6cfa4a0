/*
 * Feeds messages built with MessageApi.send through PushReceiver.deliver, then checks
 * PushMessageManager's stored list and badge count, the badge values posted as
 * UserMessageChangedEvent, the newest notification, and the screen its content intent opens. push
 * returns the last notification shown or null, and opened unwraps an intent that carries a
 * "notify_intent" PendingIntent as an extra. The plain-message test also opens MainActivity on the
 * message tab, expecting that to clear the count, and then logs in another user who must see
 * nothing stored.
 */
package com.welvivik.motorcade.modules.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvivik.motorcade.dao.beans.UserMessage;
import com.welvivik.motorcade.modules.cars.MyCarDetailActivity;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.message.event.UserMessageChangedEvent;
import com.welvivik.motorcade.modules.message.logic.PushMessageManager;
import com.welvivik.motorcade.modules.mycoupon.CouponConsumeHistoryActivity;
import com.welvivik.pushsdk.PushReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MessageApi;
import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pass-through push messages, delivered by the push stand-in's receiver to PushMessageHandler:
 * stored per user, counted as unread, shown as a notification that opens the code's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * A JUnit rule, so each test gets a fresh server and store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Badge values in posting order; only the first test registers to fill it.
     */
    private final List<Long> badges = new ArrayList<>();

    @Subscribe
    public void onChanged(UserMessageChangedEvent event) {
        // Records each badge count the manager posts when messages change.
        badges.add(event.getBadgeNum());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private Store.User logIn(String phone, String name) {
        return server.signedIn(phone, "pass1234", name);
    }

    private Notification push(Store.User to, int type, int code, String extra) {
        Context app = RuntimeEnvironment.getApplication();
        PushReceiver.deliver(app, MessageApi.send(server.store(), to, type, "标题" + code, "内容" + code, code, extra), null);
        // Runs handler work posted on the main looper so storing and the notification finish
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry of getAllNotifications is taken as the one this push produced.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The screen a notification opens (through the splash screen when the app is not running). */
    private static Intent opened(Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        PendingIntent viaSplash = intent.getParcelableExtra("notify_intent");
        // Without a "notify_intent" extra the saved intent itself is the target.
        return viaSplash == null ? intent : shadowOf(viaSplash).getSavedIntent();
    }

    @Test
    public void userVisibleMessageIsStoredCountedAndItsNotificationOpensItsScreen() {
        Store.User u = logIn("13800000031", "王五");
        EventBus.getDefault().register(this);

        // Type 2 with code 18; the extra's activityId and vinCode come back as the target's
        // "activityId" and "vin" extras.
        Notification n = push(u, 2, 18, "{\"activityId\":\"77\",\"vinCode\":\"LFWADRJF1J1000001\"}");

        List<UserMessage> stored = PushMessageManager.getAll();
        assertEquals(1, stored.size());
        assertEquals("标题18", stored.get(0).getTitle());
        assertEquals(1, PushMessageManager.getBadgeNum());
        // The last badge event must match the stored count of 1.
        assertEquals(Long.valueOf(1), badges.get(badges.size() - 1));
        assertEquals("标题18", n.extras.getString(Notification.EXTRA_TITLE));
        Intent target = opened(n);
        assertEquals(CouponConsumeHistoryActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("77", target.getStringExtra("activityId"));
        assertEquals("LFWADRJF1J1000001", target.getStringExtra("vin"));
    }

    @Test
    public void aSecondLockPushOpensItsOwnCarAsAMessage() {
        Store.User u = logIn("13800000033", "丙");
        push(u, 2, 2, "{\"carId\":\"c1\",\"teamId\":\"t1\",\"message\":\"message\"}");
        // The second notification opens car c2, not the first push's car, and its flag is
        // "message" although only the first push's extra had a message field.
        Intent target = opened(push(u, 2, 2, "{\"carId\":\"c2\",\"teamId\":\"t1\"}"));
        assertEquals(MyCarDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("c2", target.getStringExtra("carId"));
        assertEquals("message", target.getStringExtra("flag"));
    }

    @Test
    public void plainMessagesAreCountedOnTheTabReadWhenTheirListOpensAndNotShownToAnotherUser() {
        Store.User a = logIn("13800000032", "甲");
        push(a, 2, 0, null);
        // Two plain pushes give the message tab a count of 2 when a MainActivity is created.
        Notification n = push(a, 2, 0, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("消息(2)", messageTab(home));

        Intent target = opened(n);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        // A plain message opens MainActivity on tab "2".
        assertEquals("2", target.getStringExtra("tab"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, target).setup().get();
        // Gives the message tab time to load its page into the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String url = shadowOf(findWebView(main.getWindow().getDecorView())).getLastLoadedUrl();
        // The page URL carries the user's token and pushShowType=2.
        assertTrue(url, url.startsWith("file:///android_asset/www/message/index.html?token=" + a.token + "&pushShowType=2"));
        // Opening the list marks everything read: the count is 0 and the tab label loses its
        // number, also on a newly built MainActivity.
        assertEquals(0, PushMessageManager.getBadgeNum());
        assertEquals("消息", messageTab(main));
        assertEquals("消息", messageTab(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // Messages are kept per user, so a different login sees no stored messages and no count.
        logIn("13800000033", "乙");
        assertTrue(PushMessageManager.getAll().isEmpty());
        assertEquals(0, PushMessageManager.getBadgeNum());
    }

    private static String messageTab(MainActivity main) {
        return ((android.widget.RadioButton) main.findViewById(com.welvivik.motorcade.R.id.main_tab_message)).getText().toString();
    }

    @Test
    public void messageNotForTheUserToSeeIsNotStored() {
        logIn("13800000034", "丙");
        // Raw JSON with isUserVisible 0 is delivered straight to the receiver; the count must stay
        // at 0.
        PushReceiver.deliver(RuntimeEnvironment.getApplication(),
                "{\"messageId\":\"9\",\"title\":\"同步\",\"content\":\"\",\"sevTime\":1,\"messageCode\":17,\"isUserVisible\":0}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PushMessageManager.getBadgeNum());
    }

    static WebView findWebView(View v) {
        // Depth-first search returning the first WebView in the tree, or null when there is none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
