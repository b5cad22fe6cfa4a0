/*
 * Screen that shows HomeFaultFragment inside a title-bar activity and forwards key presses to it
 * while it is attached.
 */
package com.welvivik.motorcade.modules.fault;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class HomeFaultActivity extends TitlebarActivity
{
    private HomeFaultFragment homeFaultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so the existing one is fetched
        // instead of adding a second.
        if (savedInstanceState == null)
        {
            homeFaultFragment = new HomeFaultFragment();
            showFragment(homeFaultFragment, false);
        } else {
            homeFaultFragment = (HomeFaultFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (homeFaultFragment != null && homeFaultFragment.isAdded())
        {
            // The fragment's return value decides whether the key is consumed, so base handling
            // runs only when no fragment is attached.
            return homeFaultFragment.onKeyDown(keyCode, event);
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
