/*
 * Titled screen that hosts a single ModifyDriverFragment and gives it a copy of the launching
 * intent's extras, which must include the "driver" entry.
 */
package com.welvivik.motorcade.modules.drivers;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ModifyDriverActivity extends TitlebarActivity {

    private ModifyDriverFragment modifyDriverFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment was added before recreation, so it is not added a
        // second time.
        if (savedInstanceState == null) {
            modifyDriverFragment = new ModifyDriverFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                modifyDriverFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(modifyDriverFragment, false);
        }
    }
}
