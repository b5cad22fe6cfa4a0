/*
 * Hosts FlowLineAddFragment in a titlebar activity; the fragment is added only on first creation,
 * because a recreated activity gets its fragment back from the fragment manager.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class FlowlineAddActivity extends TitlebarActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new FlowLineAddFragment();
            showFragment(fragment, false);
        }
    }
}
