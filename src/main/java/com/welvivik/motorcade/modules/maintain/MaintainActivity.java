/*
 * Hosts a single MaintainFragment, handing the launching intent's extras to showFragment on first
 * creation, and sends key presses to that fragment while it is attached, otherwise to the default
 * handler.
 */
package com.welvivik.motorcade.modules.maintain;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MaintainActivity extends TitlebarActivity {

    private MaintainFragment maintainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the restored fragment is reused instead of adding another, and the
        // extras are not passed again.
        if (savedInstanceState == null) {
            maintainFragment = new MaintainFragment();
            showFragment(maintainFragment, false, getIntent().getExtras());
        } else {
            maintainFragment = (MaintainFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (maintainFragment != null && maintainFragment.isAdded()) {
            return maintainFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
