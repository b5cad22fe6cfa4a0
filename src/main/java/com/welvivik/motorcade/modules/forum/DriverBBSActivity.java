/*
 * Title-bar host for the forum page: it sets the title, shows DriverBBSFragment once and sends key
 * presses to it first.
 */
package com.welvivik.motorcade.modules.forum;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * The drivers' forum (a web page) in a DriverBBSFragment.
 */
public class DriverBBSActivity extends TitlebarActivity {
    private DriverBBSFragment driverBBSFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("司机论坛");
        if (savedInstanceState == null) {
            driverBBSFragment = new DriverBBSFragment();
            showFragment(driverBBSFragment, false, getIntent().getExtras());
        } else {
            // After recreation the restored fragment is fetched back, so key handling still
            // reaches it.
            driverBBSFragment = (DriverBBSFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is attached, its result is final and the activity's default key
        // handling is not run; otherwise super handles the key.
        if (driverBBSFragment != null && driverBBSFragment.isAdded()) {
            return driverBBSFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
