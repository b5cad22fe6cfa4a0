/*
 * Shows SelectDriverFragment on first creation only, giving it a copy of the launching extras as
 * arguments when there are any.
 */
package com.welvivik.motorcade.modules.drivers;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class SelectDriverActivity extends TitlebarActivity {
    private SelectDriverFragment selectDriverFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment stays on screen and this field remains null.
        if (savedInstanceState == null) {
            selectDriverFragment = new SelectDriverFragment();
            // new Bundle copies the mappings, so later changes to the arguments do not alter the
            // intent's extras.
            if (getIntent() != null && getIntent().getExtras() != null) {
                selectDriverFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(selectDriverFragment, false);
        }
    }
}
