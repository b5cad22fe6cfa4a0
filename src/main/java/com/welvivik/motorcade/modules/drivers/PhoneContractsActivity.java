/*
 * Hosts PhoneContractsFragment: on first creation it copies the intent's extras into a new Bundle
 * as the fragment's arguments, then shows it.
 */
package com.welvivik.motorcade.modules.drivers;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class PhoneContractsActivity extends TitlebarActivity {
    private PhoneContractsFragment phoneContractsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            phoneContractsFragment = new PhoneContractsFragment();
            // The copy keeps the fragment's arguments apart from the intent's Bundle; with no
            // extras the arguments stay unset.
            if (getIntent() != null && getIntent().getExtras() != null) {
                phoneContractsFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(phoneContractsFragment, false);
        }
    }
}
