/*
 * Hosts EditCarStyleFragment. A new fragment is created on each onCreate, and the extras are
 * passed unchanged even when they are null.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 认证资料编辑页，显示EditCarStyleFragment；Intent里的INTENT_EXTRA_*作为它的参数
 */
public class EditCarStyleActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new EditCarStyleFragment(), false, getIntent().getExtras());
    }
}
