/*
 * Hosts the gas statistics web page fragment. It creates the fragment with the intent's extras on
 * a fresh launch, reuses the current one after recreation, and lets it handle key presses while it
 * is attached.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class GasStatisticActivity extends TitlebarActivity {
    private GasStatisticFragment mGasStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mGasStatisticFragment = new GasStatisticFragment();
            showFragment(mGasStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            // The cast requires the current fragment to be a GasStatisticFragment.
            mGasStatisticFragment = (GasStatisticFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's answer is returned directly, skipping the activity's default key
        // handling.
        if (mGasStatisticFragment != null && mGasStatisticFragment.isAdded()) {
            return mGasStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
