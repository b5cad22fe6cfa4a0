/*
 * Hosts the auth screen: onCreate builds a new HuoCheBangAuthFragment and shows it through
 * TitlebarActivity's showFragment, passing false.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class HuoCheBangAuthActivity extends TitlebarActivity {

    private HuoCheBangAuthFragment mHuoCheAuthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHuoCheAuthFragment = new HuoCheBangAuthFragment();
        showFragment(mHuoCheAuthFragment, false);
    }
}
