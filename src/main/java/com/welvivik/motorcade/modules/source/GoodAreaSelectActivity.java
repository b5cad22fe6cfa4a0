/*
 * Hosts GoodAreaSelectFragment and passes the launching intent's extras (such as title and
 * IS_SHOW_ALL_PROVICE) on as its arguments, or null when there is no intent.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class GoodAreaSelectActivity extends TitlebarActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new GoodAreaSelectFragment();
            showFragment(fragment, false,getIntent()==null?null:getIntent().getExtras());
        }
    }
}
