/*
 * Hosts GoodsSourceByLineFragment, passing the launching intent's extras on as its arguments; the
 * fragment is added only on first creation, not when the activity is recreated.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class GoodsSourceByLineActivity extends TitlebarActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new GoodsSourceByLineFragment();
            showFragment(fragment, false,getIntent()==null?null:getIntent().getExtras());
        }
    }
}
