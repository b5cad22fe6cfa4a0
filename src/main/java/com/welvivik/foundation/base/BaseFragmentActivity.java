package com.welvivik.foundation.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Activity that hosts one fragment at a time in the container named by {@link #getContainerResID()}.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * Id of the view the fragments are shown in.
     */
    protected abstract int getContainerResID();

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, null);
    }

    /**
     * Puts the fragment in the container in place of the current one; with addToBackStack, back
     * brings the previous one again. Non-null args become the fragment's arguments.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, Bundle args) {
        showFragment(fragment, addToBackStack, false, args);
    }

    /**
     * As {@link #showFragment(Fragment, boolean, Bundle)}; with animate, the change is shown with
     * the platform's fragment-open transition.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.replace(getContainerResID(), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The fragment now shown in the container, or null.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContainerResID());
    }
}
