/*
 * Sets the speed title and, only without saved state, creates ModifyMaxSpeedFragment and shows it
 * with the intent extras. After recreation the field stays null and the restored fragment is the
 * one shown.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 修改最高车速: hosts ModifyMaxSpeedFragment, which returns "newMaxSpeed".
 */
public class ModifyMaxSpeedActivity extends TitlebarActivity {
    private ModifyMaxSpeedFragment modifyMaxSpeedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("最高车速");
        if (savedInstanceState == null) {
            modifyMaxSpeedFragment = new ModifyMaxSpeedFragment();
            showFragment(modifyMaxSpeedFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
