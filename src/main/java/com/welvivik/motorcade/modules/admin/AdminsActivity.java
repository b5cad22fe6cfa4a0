/*
 * Screen that hosts an AdminsFragment inside the title bar activity and passes the launching
 * intent's extras to it as the fragment's arguments.
 */
package com.welvivik.motorcade.modules.admin;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AdminsActivity extends TitlebarActivity {
    private AdminsFragment adminsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the fragment manager restores the earlier
        // fragment and this field stays null.
        if (savedInstanceState == null) {
            adminsFragment = new AdminsFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The fragment gets a copy of the extras, not the intent's own bundle.
                adminsFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(adminsFragment, false);
        }
    }
}
