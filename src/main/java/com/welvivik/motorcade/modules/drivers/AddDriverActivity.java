/*
 * Titled screen that hosts a single AddDriverFragment and gives it a copy of the launching
 * intent's extras as its arguments.
 */
package com.welvivik.motorcade.modules.drivers;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AddDriverActivity extends TitlebarActivity {
    private AddDriverFragment addDriverFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment was added before recreation, so creating another here
        // would show a second copy.
        if (savedInstanceState == null) {
            addDriverFragment = new AddDriverFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                addDriverFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(addDriverFragment, false);
        }
    }
}
