/*
 * Hosts GoodsSourceDetailFragment and hands it the launching intent's extras as its arguments. The
 * fragment is added only when there is no saved state.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 货源
 */

public class GoodsSourceDetailActivity extends TitlebarActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            fragment = new GoodsSourceDetailFragment();
            showFragment(fragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }

}
