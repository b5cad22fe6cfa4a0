/*
 * Hosts one JifenStoreFragment in a TitlebarActivity and passes key presses to that fragment's
 * onKeyDown while it is attached, falling back to the activity's own handling otherwise.
 */
package com.welvivik.motorcade.modules.jifen;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 积分商城
 *
 */
public class JifenStoreActivity extends TitlebarActivity {

    private JifenStoreFragment jifenStoreFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch (null bundle) creates and shows the fragment. On recreation the
        // restored fragment is looked up again, so two copies never stack.
        if (savedInstanceState == null) {
            jifenStoreFragment = new JifenStoreFragment();
            showFragment(jifenStoreFragment, false);
        } else {
            jifenStoreFragment = (JifenStoreFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (jifenStoreFragment != null && jifenStoreFragment.isAdded()) {
            return jifenStoreFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
