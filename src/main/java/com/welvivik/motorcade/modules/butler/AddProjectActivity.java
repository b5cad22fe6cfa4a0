/*
 * Hosts AddProjectFragment and passes the launching Intent's extras ("extra",
 * "needReadDataFromWeb", "list") to it.
 */
package com.welvivik.motorcade.modules.butler;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AddProjectActivity extends TitlebarActivity {

    private AddProjectFragment mAddProjectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created only on first launch, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            mAddProjectFragment = new AddProjectFragment();
            showFragment(mAddProjectFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
