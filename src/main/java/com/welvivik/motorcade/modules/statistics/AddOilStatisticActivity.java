/*
 * Hosts the add-oil statistics web page fragment and forwards keys to it. On a first launch it
 * creates the fragment and passes along the intent's extras, or null when there is no intent. When
 * restored from saved state, it takes the fragment already current rather than adding a second
 * one.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AddOilStatisticActivity extends TitlebarActivity {

    private AddOilStatisticFragment mAddOilStatisticFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mAddOilStatisticFragment = new AddOilStatisticFragment();
            showFragment(mAddOilStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            mAddOilStatisticFragment = (AddOilStatisticFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's result is returned as is, so the default key handling runs only when no
        // fragment is attached.
        if (mAddOilStatisticFragment != null && mAddOilStatisticFragment.isAdded()) {
            return mAddOilStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
