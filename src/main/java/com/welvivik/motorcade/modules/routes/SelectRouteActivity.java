/*
 * Title-bar activity that passes its launch extras, or null when there is no intent, to a single
 * SelectRouteFragment.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 选择线路: hosts SelectRouteFragment with the caller's "routeId" and "carId".
 */
public class SelectRouteActivity extends TitlebarActivity {
    private SelectRouteFragment selectRouteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("选择线路");
        // The fragment is created only on a fresh start; after recreation, this field stays null.
        if (savedInstanceState == null) {
            selectRouteFragment = new SelectRouteFragment();
            showFragment(selectRouteFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
