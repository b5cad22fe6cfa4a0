/*
 * Shows the benchmark route screen by placing a FlagRouteFragment in this title-bar activity on
 * first creation, with the intent extras as its arguments.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 标杆路线
 */
public class FlagRouteActivity extends TitlebarActivity {
    private FlagRouteFragment mFlagRouteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment is reused, so nothing is added.
        if (savedInstanceState == null) {
            mFlagRouteFragment = new FlagRouteFragment();
            showFragment(mFlagRouteFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
