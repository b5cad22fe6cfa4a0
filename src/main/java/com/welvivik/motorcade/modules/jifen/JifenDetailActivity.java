/*
 * Hosts one JifenDetailFragment in a TitlebarActivity and sends key presses to it while it is
 * attached, using the default key handling otherwise.
 */
package com.welvivik.motorcade.modules.jifen;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class JifenDetailActivity extends TitlebarActivity {
    private JifenDetailFragment jifenDetailFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so the fragment is created and shown. After
        // recreation the restored fragment is fetched with getCurrentFragment, so a second copy is
        // not added.
        if (savedInstanceState == null) {
            jifenDetailFragment = new JifenDetailFragment();
            showFragment(jifenDetailFragment, false);
        } else {
            jifenDetailFragment = (JifenDetailFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (jifenDetailFragment != null && jifenDetailFragment.isAdded()) {
            return jifenDetailFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
