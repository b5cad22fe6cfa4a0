/*
 * Shows the add-gas statistics web page in one fragment and passes key presses to it. A first
 * launch creates the fragment and gives it the launching intent's extras. A recreated activity
 * instead picks up the fragment that is already current, through getCurrentFragment.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AddGasStatisticeActivity extends TitlebarActivity {

    private AddGasStatisticeFragment mAddGasStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start builds a fragment. With saved state, the current fragment is cast to
        // this type, so it must be an AddGasStatisticeFragment.
        if (savedInstanceState == null) {
            mAddGasStatisticFragment = new AddGasStatisticeFragment();
            showFragment(mAddGasStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            mAddGasStatisticFragment = (AddGasStatisticeFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is attached, its answer to the key is returned and the activity's own
        // key handling is skipped.
        if (mAddGasStatisticFragment != null && mAddGasStatisticFragment.isAdded()) {
            return mAddGasStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
