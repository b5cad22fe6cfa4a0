/*
 * Hosts MyCarDetailFragment on first creation and forwards the launching intent's extras to it; a
 * null intent gives the fragment null arguments.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 我的车辆详情
 */
public class MyCarDetailActivity extends TitlebarActivity {
    private MyCarDetailFragment mMyCarDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state the fragment is already restored, so adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            mMyCarDetailFragment = new MyCarDetailFragment();
            showFragment(mMyCarDetailFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
