/*
 * Wraps the car-list statistics web page fragment. A first launch adds a new fragment with the
 * intent's extras. After recreation the field is pointed at the current fragment, so key
 * forwarding keeps working.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class CarListStatisticActivity extends TitlebarActivity {
    private CarListStatisticFragment mCarListStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mCarListStatisticFragment = new CarListStatisticFragment();
            showFragment(mCarListStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            // Assumes the current fragment is a CarListStatisticFragment; any other type would
            // fail this cast.
            mCarListStatisticFragment = (CarListStatisticFragment) getCurrentFragment();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the attached fragment and its return value is final; otherwise the superclass
        // handles them.
        if (mCarListStatisticFragment != null && mCarListStatisticFragment.isAdded()) {
            return mCarListStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
