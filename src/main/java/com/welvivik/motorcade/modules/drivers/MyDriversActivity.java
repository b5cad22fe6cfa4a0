/*
 * Titled screen that hosts a single MyDriversFragment and passes it a copy of the launching
 * intent's extras as its arguments.
 */
package com.welvivik.motorcade.modules.drivers;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MyDriversActivity extends TitlebarActivity {
    private MyDriversFragment myDriversFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment was added before recreation, so a second copy is not
        // created.
        if (savedInstanceState == null) {
            myDriversFragment = new MyDriversFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                myDriversFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(myDriversFragment, false);
        }
    }
}
