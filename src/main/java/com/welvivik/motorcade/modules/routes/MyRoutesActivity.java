/*
 * Shows MyRoutesFragment on first creation and gives it a copy of the Intent extras as arguments.
 * After recreation the restored fragment is used and nothing new is added.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MyRoutesActivity extends TitlebarActivity {

    private MyRoutesFragment myRoutesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            myRoutesFragment = new MyRoutesFragment();
            if (getIntent()!=null&&getIntent().getExtras()!=null){
                myRoutesFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(myRoutesFragment, false);
        }
    }
}
