/*
 * Hosts CommonAuthFragment. A new fragment is created on every onCreate, and extras may be null
 * when the launcher added none.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 统一认证资料列表页，显示CommonAuthFragment；Intent里的认证资料(INTENT_EXTRA_VALUE)作为它的参数
 */
public class CommonAuthActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new CommonAuthFragment(), false, getIntent().getExtras());
    }
}
