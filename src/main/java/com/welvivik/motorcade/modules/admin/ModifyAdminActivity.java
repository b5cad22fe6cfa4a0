/*
 * Screen that hosts a ModifyAdminFragment inside the title bar activity and passes the launching
 * intent's extras to it as the fragment's arguments.
 */
package com.welvivik.motorcade.modules.admin;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ModifyAdminActivity extends TitlebarActivity {
    private ModifyAdminFragment modifyAdminFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the fragment manager restores the earlier
        // fragment and this field stays null.
        if (savedInstanceState == null) {
            modifyAdminFragment = new ModifyAdminFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The fragment gets a copy of the extras, not the intent's own bundle.
                modifyAdminFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(modifyAdminFragment, false);
        }
    }
}
