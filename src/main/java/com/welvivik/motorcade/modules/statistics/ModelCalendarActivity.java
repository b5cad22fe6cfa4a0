/*
 * Hosts the model calendar fragment and passes it the launching intent's extras, or null when
 * there is no intent.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ModelCalendarActivity extends TitlebarActivity {
    private ModelCalendarFragment mModelCalendarFragment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment. With saved state nothing is added and the field
        // stays null.
        if (savedInstanceState == null) {
            mModelCalendarFragment = new ModelCalendarFragment();
            showFragment(mModelCalendarFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
