/*
 * Exercises the framework base classes through real activities: the fragment stack sharing one
 * title bar, back handling that asks the current fragment first, CustomDialog's buttons, and
 * LocalStorage persistence. The main looper is idled after each fragment is shown, because
 * fragment transactions commit on it, before the current fragment is checked.
 */
package com.welvivik.motorcade.framework.base;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.monitoring.MonitorCarListActivity;
import com.welvivik.motorcade.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework layer as the screens use it: title bar and fragment hosting, back handling,
 * the confirm dialog and the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** A fragment that keeps back to itself once, as the station screens do while a pop is open. */
    public static class PopFragment extends CanbackTitleBarFragment {
        /**
         * Starts true so the first back press is consumed; every later press returns false and
         * leaves back to the activity.
         */
        boolean popOpen = true;

        @Override
        public boolean onFragmentPressedBack() {
            if (popOpen) {
                popOpen = false;
                return true;
            }
            return false;
        }
    }

    @Test
    public void titleBarScreenHostsFragmentsAndGoesBack() {
        MonitorCarListActivity activity = Robolectric.buildActivity(MonitorCarListActivity.class).setup().get();
        assertNotNull(activity.getTitlebar());
        activity.getTitlebar().setTitle("实时监控");

        TitlebarFragment first = new TitlebarFragment();
        // The test relies on second being shown with true: the first back press returns to first
        // instead of closing the screen.
        activity.showFragment(first, false);
        TitlebarFragment second = new TitlebarFragment();
        activity.showFragment(second, true);
        // Without this idle the pending transaction is not committed and getCurrentFragment would
        // not yet report second.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, activity.getCurrentFragment());
        assertSame(activity.getTitlebar(), second.getTitlebar());

        // The title bar's back button pops the fragment first, then closes the screen.
        activity.findViewById(R.id.iv_title_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.getCurrentFragment());
        assertFalse(activity.isFinishing());
        // Nothing is left to pop, so this click finishes the activity. No idle is needed because
        // finish sets isFinishing at once.
        activity.findViewById(R.id.iv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void canbackFragmentIsAskedBeforeTheScreenCloses() {
        CanbackTitleBarActivity activity = Robolectric.buildActivity(CanbackTitleBarActivity.class).setup().get();
        PopFragment fragment = new PopFragment();
        activity.showFragment(fragment, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The first press is taken by the fragment (popOpen flips to false) and the activity
        // stays. The second press gets false from the fragment, so the activity finishes.
        activity.onBackPressed();
        assertFalse(fragment.popOpen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmDialogReportsTheChosenButtonAndCloses() {
        MonitorCarListActivity activity = Robolectric.buildActivity(MonitorCarListActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        new CustomDialog(activity, "是否将本车从线路中删除?", "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                calls.add("positive");
            }

            @Override
            public void dialogNegativeListener() {
                calls.add("negative");
            }
        }).showDialog();
        // getLatestDialog is the most recently shown dialog, so this is the one showDialog just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        // One click both dismisses the dialog and calls dialogPositiveListener exactly once, as
        // the recorded list "[positive]" shows.
        assertFalse(dialog.isShowing());
        assertEquals("[positive]", calls.toString());

        // Without negative text there is only the positive button.
        new CustomDialog(activity, "请选择定位车辆", "好的", "").showDialog();
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(R.id.btn_dialog_negative).getVisibility());
    }

    @Test
    public void localStorageKeepsValuesAcrossInstances() {
        MyAppliation app = MyAppliation.getApplication();
        assertNotNull(app);
        // Each call uses a fresh LocalStorage, so the values must come back from the application's
        // shared storage, not from fields of one instance.
        new LocalStorage(app).putString("evaluateType", "[\"服务好\"]");
        new LocalStorage(app).putInt("local_versionCode", app.getSysVersionCode());
        assertEquals("[\"服务好\"]", new LocalStorage(app).getString("evaluateType"));
        // -1 is returned only when the key is absent, so a lost write shows up as -1 rather than a
        // stale number.
        assertEquals(10120, new LocalStorage(app).getInt("local_versionCode", -1));
    }
}
