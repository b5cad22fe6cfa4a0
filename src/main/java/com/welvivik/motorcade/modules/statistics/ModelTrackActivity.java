/*
 * Title-bar activity that passes its launch extras, such as routeId, carBean and state from
 * ModelListFragment, to a single ModelTrackFragment.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 标杆轨迹: hosts this package's ModelTrackFragment with the caller's extras.
 */
public class ModelTrackActivity extends TitlebarActivity {
    private ModelTrackFragment mModelTrackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created only on a fresh start; after recreation, this field stays null.
        if (savedInstanceState == null) {
            mModelTrackFragment = new ModelTrackFragment();
            showFragment(mModelTrackFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
