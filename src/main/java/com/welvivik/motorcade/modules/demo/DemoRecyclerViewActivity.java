/*
 * Demo screen that hosts the paged recycler-view fragment and hands it a copy of the launching
 * intent's extras as arguments.
 */
package com.welvivik.motorcade.modules.demo;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class DemoRecyclerViewActivity extends TitlebarActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the restored fragment is kept as it is.
        if (savedInstanceState == null) {
            fragment = new DemoRecyclerViewFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(fragment, false);
        }
    }

}
