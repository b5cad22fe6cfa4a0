/*
 * Shows one LawyerFragment in the titlebar activity and routes key presses to it while it is
 * attached, falling back to default handling otherwise.
 */
package com.welvivik.motorcade.modules.lawyer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class LawyerActivity extends TitlebarActivity {
    private LawyerFragment lawyerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; after recreation the restored one is looked up,
        // which avoids adding a duplicate.
        if (savedInstanceState == null){
            lawyerFragment = new LawyerFragment();
            showFragment(lawyerFragment, false);
        } else {
            lawyerFragment = (LawyerFragment) getCurrentFragment();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (lawyerFragment != null && lawyerFragment.isAdded()){
            return lawyerFragment.onKeyDown(keyCode, event);
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
