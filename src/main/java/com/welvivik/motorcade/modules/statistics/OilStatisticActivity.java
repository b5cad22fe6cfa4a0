/*
 * Title-bar activity that hosts one OilStatisticFragment with the launch extras and lets it handle
 * key presses first.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class OilStatisticActivity extends TitlebarActivity {
    private OilStatisticFragment mOilStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is shown only on a fresh start with the intent's extras; after
        // recreation, the existing one is taken back.
        if (savedInstanceState == null) {
            mOilStatisticFragment = new OilStatisticFragment();
            showFragment(mOilStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            mOilStatisticFragment = (OilStatisticFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While attached, the fragment's onKeyDown decides the result; otherwise the default
        // handling applies.
        if (mOilStatisticFragment != null && mOilStatisticFragment.isAdded()) {
            return mOilStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
