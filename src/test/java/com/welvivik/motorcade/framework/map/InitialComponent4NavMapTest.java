package com.welvivik.motorcade.framework.map;

import android.Manifest;
import android.app.Activity;

import com.mapbar.mapdal.NativeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The navigation map's set-up meets the Mapbar key check, which refuses the key. */
@RunWith(RobolectricTestRunner.class)
public class InitialComponent4NavMapTest {

    @Test
    public void keyIsRefusedAndTheMapStaysUninitialised() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        InitialComponent4NavMap.getInstance().onInit(activity);

        assertEquals("201", last("initSdk"));
        assertEquals("8", last("initData"));
        assertFalse(NativeEnv.isInited());
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> items = new ArrayList<>(ShadowLog.getLogsForTag(tag));
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }
}
