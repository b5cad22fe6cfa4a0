/*
 * Hosts the mileage statistics web page fragment. A fresh start adds it with the intent's extras,
 * and a recreated activity reattaches to the current fragment. Key events go to the fragment while
 * it is added.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MileageStatisticActivity extends TitlebarActivity {
    private MileageStatisticFragment mMileageStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mMileageStatisticFragment = new MileageStatisticFragment();
            showFragment(mMileageStatisticFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            // The current fragment must be a MileageStatisticFragment for this cast to succeed.
            mMileageStatisticFragment = (MileageStatisticFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the fragment is added, its return value decides the key and the activity's default
        // handling is bypassed.
        if (mMileageStatisticFragment != null && mMileageStatisticFragment.isAdded()) {
            return mMileageStatisticFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
