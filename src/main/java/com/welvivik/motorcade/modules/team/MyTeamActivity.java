/*
 * Hosts the team screen: on a fresh start it creates a MyTeamFragment and shows it with the launch
 * intent's extras, and after a restore it reuses the fragment already showing. Key presses go to
 * that fragment while it is attached.
 */
package com.welvivik.motorcade.modules.team;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MyTeamActivity extends TitlebarActivity {

    /**
     * Set in onCreate and read only by onKeyDown.
     */
    private MyTeamFragment myTeamFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            myTeamFragment = new MyTeamFragment();
            showFragment(myTeamFragment, false, getIntent().getExtras());
        } else {
            // After recreation the framework has already restored the fragment, so it is fetched
            // instead of added a second time.
            myTeamFragment = (MyTeamFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's return value decides whether the key is consumed.
        if (myTeamFragment != null && myTeamFragment.isAdded()) {
            return myTeamFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
