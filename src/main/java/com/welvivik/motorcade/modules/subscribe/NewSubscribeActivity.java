/*
 * Hosts NewSubscribeFragment and, on first creation only, gives it a copy of the launch extras as
 * arguments; without extras the fragment gets no arguments, and after a restore the fragment
 * manager brings back the existing fragment.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class NewSubscribeActivity extends TitlebarActivity {

    private NewSubscribeFragment newSubscribeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            newSubscribeFragment = new NewSubscribeFragment();
            if (getIntent()!=null&&getIntent().getExtras()!=null) {
                newSubscribeFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(newSubscribeFragment, false);
        }

    }
}
