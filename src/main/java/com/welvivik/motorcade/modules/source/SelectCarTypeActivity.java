/*
 * Hosts SelectCarTypeFragment, which does the picking and sets this activity's result. The
 * fragment is added only when savedInstanceState is null, that is on first creation and not on
 * recreation.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 选择车型和车长的Activity
 */
public class SelectCarTypeActivity extends TitlebarActivity {
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new SelectCarTypeFragment();
            showFragment(fragment, false);
        }

    }
}
