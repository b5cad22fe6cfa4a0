/*
 * Sets the fuel-limit title and, on first creation only, creates ModifyOilLimitFragment and shows
 * it with the intent extras. A recreated activity leaves the field null and keeps the restored
 * fragment.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 修改总油耗限制: hosts ModifyOilLimitFragment, which returns "newOilWearLimit".
 */
public class ModifyOilLimitActivity extends TitlebarActivity {
    private ModifyOilLimitFragment modifyOilLimitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("总油耗限制");
        if (savedInstanceState == null) {
            modifyOilLimitFragment = new ModifyOilLimitFragment();
            showFragment(modifyOilLimitFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
