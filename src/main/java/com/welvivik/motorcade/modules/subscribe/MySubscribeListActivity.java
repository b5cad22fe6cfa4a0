/*
 * Hosts MySubscribeListFragment, adding it only on first creation because after a restore the
 * fragment manager brings back the existing one.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MySubscribeListActivity extends TitlebarActivity {
    private MySubscribeListFragment subscribeListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            subscribeListFragment = new MySubscribeListFragment();
            showFragment(subscribeListFragment, false);
        }
    }
}
