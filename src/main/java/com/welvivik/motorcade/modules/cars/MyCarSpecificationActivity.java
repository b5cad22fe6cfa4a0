/*
 * Shows the vehicle parameters by placing a MyCarSpecificationFragment in this title-bar screen
 * the first time it is created, handing it the intent's extras.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 车辆参数
 */
public class MyCarSpecificationActivity extends TitlebarActivity {
    private MyCarSpecificationFragment mSpecificationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the fragment was already restored, and adding another would overlap
        // it.
        if (savedInstanceState == null) {
            mSpecificationFragment = new MyCarSpecificationFragment();
            showFragment(mSpecificationFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
