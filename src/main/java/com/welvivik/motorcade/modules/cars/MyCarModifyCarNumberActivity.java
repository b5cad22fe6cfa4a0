/*
 * Hosts the plate-number edit screen: on first creation it shows a MyCarModifyCarNumber_Fragment
 * and gives it the intent's extras as input.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 修改车牌号
 */
public class MyCarModifyCarNumberActivity extends TitlebarActivity {
    private MyCarModifyCarNumber_Fragment mModifyCarNumberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No fragment is added when restoring state, which avoids a second copy over the restored
        // one; the field is then left null.
        if (savedInstanceState == null) {
            mModifyCarNumberFragment = new MyCarModifyCarNumber_Fragment();
            showFragment(mModifyCarNumberFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
