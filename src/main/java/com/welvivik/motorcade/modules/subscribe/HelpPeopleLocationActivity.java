/*
 * Hosts the fragment for locating a friend and hands it the extras from the launching intent.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/*
 * 帮好友定位
 */
public class HelpPeopleLocationActivity extends TitlebarActivity {

    private HelpPeopleLocationFragment helpPeopleLocationFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            helpPeopleLocationFragment = new HelpPeopleLocationFragment();
            // The extras are copied into a new Bundle that becomes the fragment's arguments. When
            // there are no extras, the fragment gets no arguments at all.
            if (getIntent() != null && getIntent().getExtras() != null){
                helpPeopleLocationFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(helpPeopleLocationFragment, false);
        }

    }
}
