/*
 * Hosts the driving-duration statistics web page fragment and forwards key events to it. A fresh
 * launch creates the fragment with the intent's extras. On recreation the current fragment is
 * reused instead.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class DrivingDurationStatisticActivity extends TitlebarActivity {
    private DrivingDurationStatisticFragment mDrivingDurationStatisticFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mDrivingDurationStatisticFragment = new DrivingDurationStatisticFragment();
            showFragment(mDrivingDurationStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            // Relies on the current fragment being a DrivingDurationStatisticFragment, or the cast
            // throws.
            mDrivingDurationStatisticFragment = (DrivingDurationStatisticFragment) getCurrentFragment();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An attached fragment fully owns the key event: its result is returned and
        // super.onKeyDown is not called. Otherwise the activity's default handling applies.
        if (mDrivingDurationStatisticFragment != null && mDrivingDurationStatisticFragment.isAdded()) {
            return mDrivingDurationStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
