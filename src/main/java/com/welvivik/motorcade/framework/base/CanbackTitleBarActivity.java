package com.welvivik.motorcade.framework.base;

import android.support.v4.app.Fragment;

/**
 * Title bar activity whose shown {@link CanbackTitleBarFragment} may handle back (the key or the
 * title bar's back button) before the activity pops its back stack or finishes.
 */
public class CanbackTitleBarActivity extends TitlebarActivity {

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof CanbackTitleBarFragment && fragment.isAdded()
                && ((CanbackTitleBarFragment) fragment).onFragmentPressedBack()) {
            return;
        }
        super.onBackPressed();
    }
}
