/*
 * Shows a RouteCarStateListFragment on first creation and gives it a copy of the launching
 * Intent's extras as arguments. After recreation nothing is added and the restored fragment stays
 * in use.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class RouteCarStateListActivity extends TitlebarActivity {

   private RouteCarStateListFragment routeCarStateListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            routeCarStateListFragment = new RouteCarStateListFragment();
            // Without extras the fragment is shown with no arguments at all.
            if (getIntent()!=null&&getIntent().getExtras()!=null){
                routeCarStateListFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(routeCarStateListFragment, false);
        }
    }

}
