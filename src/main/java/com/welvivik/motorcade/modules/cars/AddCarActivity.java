/*
 * Hosts the add-car flow in a title-bar screen: on a fresh start it shows AddCarTypeSelectFragment
 * as the first step and hands it the launching extras, or null when there is no intent.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 添加车辆：选择添加方式 -> 输入车架号、发动机号 -> 确认车辆并选择车队。
 * 传入的 extras（noneCarToAddCar、teamId、teamName）作为第一步的参数。
 */
public class AddCarActivity extends TitlebarActivity {
    private AddCarTypeSelectFragment mAddCarTypeSelectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, because the fragment manager has already restored the fragment
        // on screen; the field then stays null.
        if (savedInstanceState == null) {
            mAddCarTypeSelectFragment = new AddCarTypeSelectFragment();
            showFragment(mAddCarTypeSelectFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
