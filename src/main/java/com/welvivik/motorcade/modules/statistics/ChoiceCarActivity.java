/*
 * Hosts the car-choice fragment and hands it the launching intent's extras, which the fragment
 * reads for its route, dates, addresses and reset flag.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ChoiceCarActivity extends TitlebarActivity {
    private ChoiceCarFragment mChoiceCarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment. After recreation no new one is added and the field
        // stays null.
        if (savedInstanceState == null) {
            mChoiceCarFragment = new ChoiceCarFragment();
            showFragment(mChoiceCarFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
