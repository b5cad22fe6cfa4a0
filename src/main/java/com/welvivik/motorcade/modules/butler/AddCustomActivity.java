/*
 * Hosts AddCustomFragment and forwards the launching Intent's extras to it.
 */
package com.welvivik.motorcade.modules.butler;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AddCustomActivity extends TitlebarActivity {

    private AddCustomFragment mAddCustomFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; when the activity is recreated from saved state, no second
        // fragment is created.
        if (savedInstanceState == null) {
            mAddCustomFragment = new AddCustomFragment();
            showFragment(mAddCustomFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
