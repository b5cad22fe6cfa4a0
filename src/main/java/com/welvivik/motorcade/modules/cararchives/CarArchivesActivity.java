/*
 * Hosts CarArchivesFragment in a TitlebarActivity and sends key presses to it while it is
 * attached.
 */
package com.welvivik.motorcade.modules.cararchives;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * Description: 车辆档案
 */

public class CarArchivesActivity extends TitlebarActivity {
    private CarArchivesFragment carArchivesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start creates the fragment with the intent extras; after recreation the restored
        // fragment is reused so a second copy is not added.
        if (savedInstanceState == null) {
            carArchivesFragment = new CarArchivesFragment();
            showFragment(carArchivesFragment, false, getIntent().getExtras());
        } else {
            carArchivesFragment = (CarArchivesFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's own onKeyDown result decides whether the key is consumed; before it is
        // attached the activity handles keys normally.
        if (carArchivesFragment != null && carArchivesFragment.isAdded()) {
            return carArchivesFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
