/*
 * Hosts one web-page fragment with the title bar hidden and sends every key press to it, so the
 * fragment decides what Back does.
 */
package com.welvivik.motorcade.modules.steward;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class StewardActivity extends TitlebarActivity {
   private StewardFragment mStewardFragment;

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // A fresh start creates and shows the fragment; after recreation the framework has
            // already restored it, so only the reference is taken back.
            if (savedInstanceState == null) {

                getTitleBarView().setVisibility(View.GONE);

                mStewardFragment = new StewardFragment();
                showFragment(mStewardFragment, false);
            } else {
                mStewardFragment = (StewardFragment) getCurrentFragment();
            }
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the fragment is attached, keys get the default activity handling.
        if (mStewardFragment!=null && mStewardFragment.isAdded()) {
            return mStewardFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
