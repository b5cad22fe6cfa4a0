/*
 * Hosts the car-picking list; the fragment sets the result and finishes this activity when a car
 * is tapped.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ChooseSubscribeCarActivity extends TitlebarActivity {

    private ChooseSubscribeCarFragment chooseSubscribeCarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 插入视图
        if (savedInstanceState == null) {
            chooseSubscribeCarFragment = new ChooseSubscribeCarFragment();
            showFragment(chooseSubscribeCarFragment, false);
        }

    }
}
