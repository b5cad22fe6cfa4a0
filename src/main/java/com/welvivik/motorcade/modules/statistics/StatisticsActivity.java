/*
 * Hosts a StatisticsFragment, passing it a copy of the launching intent's extras as arguments.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class StatisticsActivity extends TitlebarActivity {
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation, because after recreation the restored fragment is already
        // attached.
        if(savedInstanceState == null) {
            fragment = new StatisticsFragment();
            if(getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(fragment, false);
        }
    }

}
