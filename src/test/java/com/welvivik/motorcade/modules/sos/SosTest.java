/*
 * Drives the SOS flow from the steward page to a phone call. The goPage helper of
 * CustomMaintenanceTest gives the intent that the steward page fires. The test starts SosActivity
 * with that intent, waits for the three numbers the server holds, and taps the first one. The
 * confirmation dialog's positive button must be clicked before any activity is started. The
 * started intent is then checked for ACTION_CALL with a tel: URI of the number that was shown.
 */
package com.welvivik.motorcade.modules.sos;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.butler.CustomMaintenanceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerRule.awaitMain;

/**
 * SOS numbers, opened from the steward page (goPage "SOS"): the first tab lists the server's
 * common numbers and a confirmed tap calls the number shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void tappedNumberIsCalledAfterConfirming() throws Exception {
        Store.User u = server.signedIn("13800000061", "pass1234", "周八");

        Intent intent = CustomMaintenanceTest.goPageFromSteward("SOS");
        // Checks that the steward page routes "SOS" to SosActivity, then builds that activity from
        // the same intent.
        assertEquals(SosActivity.class.getName(), intent.getComponent().getClassName());
        final SosActivity sos = Robolectric.buildActivity(SosActivity.class, intent).setup().get();
        final RecyclerView numbers = (RecyclerView) sos.findViewById(R.id.ry_number);
        awaitMain(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 3);
        // measure(0, 0) is UNSPECIFIED in both directions; with a 480x800 layout it makes the
        // RecyclerView create its rows, so getChildAt(0) is not null.
        numbers.measure(0, 0);
        numbers.layout(0, 0, 480, 800);
        String shown = ((TextView) numbers.getChildAt(0).findViewById(R.id.tv_tel_number)).getText().toString();
        assertEquals("400-000-1001", shown);

        numbers.getChildAt(0).performClick();
        // The tap only opens a confirmation dialog; its positive button starts the call.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1001", call.getData().toString());
    }
}
