/*
 * Builds MainActivity for a signed-in user and checks what the navigation map set-up reports: the
 * latest messages logged under the initSdk and initData tags, and whether NativeEnv reports itself
 * initialised. READ_PHONE_STATE is granted before the activity is built.
 */
package com.welvivik.motorcade.framework.map;

import android.Manifest;

import com.mapbar.mapdal.NativeEnv;
import com.welvivik.motorcade.modules.home.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main screen sets up the navigation map, which meets the Mapbar key check: it refuses the key. */
@RunWith(RobolectricTestRunner.class)
public class InitialComponent4NavMapTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void mainScreenSetsUpTheMap_keyIsRefusedAndTheMapStaysUninitialised() {
        server.signedIn("13800000071", "pass1234", "吴九");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Robolectric.buildActivity(MainActivity.class).setup();

        // Only the last message per tag is compared, so earlier messages under the same tag do not
        // affect the check.
        assertEquals("201", last("initSdk"));
        assertEquals("8", last("initData"));
        assertFalse(NativeEnv.isInited());
    }

    private static String last(String tag) {
        // The log items are copied before indexing. With no message under the tag the result is
        // null, which makes the equality fail with a null actual value.
        List<ShadowLog.LogItem> items = new ArrayList<>(ShadowLog.getLogsForTag(tag));
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }
}
