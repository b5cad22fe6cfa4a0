/*
 * Seeds 25 condition records for the first car of the fixture and opens the status list activity
 * with that car's id and plate. After the activity's own list has had its 100 ms, the test shows
 * the native list fragment in its place. It then checks that the first page of 20 rows arrives and
 * that a fling to the end loads the remaining 5. All data lives in the server rule's store, which
 * the fixture fills with a signed-in user and two cars before each test.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * The native condition list of a car (MonitorStatusListFragment, on the PullToRefresh stand-in):
 * a page of 20, the next page when the last row comes into view.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorStatusListTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built again before each test, so every test reads car ids from its own fresh store.
     */
    private TwoCarsFixture fleet;

    @Before
    public void twoCars() throws Exception {
        fleet = new TwoCarsFixture(server);
    }

    @Test
    public void statusListPagesToTheEnd() throws Exception {
        // Rows go into the list the store keeps under "monitor.conditions". 25 rows make one full
        // page of 20 and a second page of 5.
        List<Map<String, Object>> conditions = server.store().list("monitor.conditions");
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("carId", fleet.carId1);
            c.put("msgTitle", "胎压异常" + i);
            c.put("msgContent", "左前轮胎压低");
            // For i from 1 to 25 the times run from "08:11" to "08:35", and each title ends with
            // its index, so row order can be checked.
            c.put("happenTime", "08:" + (10 + i));
            c.put("position", "重庆市渝北区");
            conditions.add(c);
        }
        Intent intent = new Intent().putExtra("carId", fleet.carId1).putExtra("carNumber", TwoCarsFixture.PLATE1);
        TitlebarActivity host = Robolectric.buildActivity(MonitorStatusListActivity.class, intent).setup().get();
        // the activity's own h5 list loads its page 100 ms after it is shown; the native one replaces it then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.showFragment(new MonitorStatusListFragment(), false, intent.getExtras());
        host.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshListView pull = host.findViewById(R.id.listview);
        // The inner ListView is taken as the second child of the pull view. A count of 21 is the
        // 20 rows of page one plus the header row.
        awaitMain(() -> pull != null && ((ListView) pull.getChildAt(1)).getCount() == 21); // and the pull-to-refresh header row
        ListView rows = (ListView) pull.getChildAt(1);
        assertTrue(TwoCarsFixture.texts(host).contains("胎压异常1"));

        // The fling brings the last row into view, which asks for page two. A count of 26 is 25
        // rows plus the header, so position 25 holds the 25th condition.
        rows.fling(20000);
        awaitMain(() -> rows.getCount() == 26);
        assertEquals("胎压异常25", ((CarStatusBean) rows.getItemAtPosition(25)).getMsgTitle());
    }

}
