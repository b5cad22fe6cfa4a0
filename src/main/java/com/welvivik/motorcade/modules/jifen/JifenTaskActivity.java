/*
 * Hosts one JifenTaskFragment in a TitlebarActivity and forwards key presses to it while it is
 * attached, using the default key handling otherwise.
 */
package com.welvivik.motorcade.modules.jifen;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class JifenTaskActivity extends TitlebarActivity {
    private JifenTaskFragment jifenTaskFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch creates and shows the fragment. After recreation the restored one is
        // reused, so only one instance is shown.
        if (savedInstanceState == null) {
            jifenTaskFragment = new JifenTaskFragment();
            showFragment(jifenTaskFragment, false);
        } else {
            jifenTaskFragment = (JifenTaskFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (jifenTaskFragment != null && jifenTaskFragment.isAdded()) {
            return jifenTaskFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
