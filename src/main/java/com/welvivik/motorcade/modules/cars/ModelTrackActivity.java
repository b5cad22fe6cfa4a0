/*
 * Hosts ModelTrackFragment and passes the launching intent's extras as its arguments. It adds the
 * fragment only on first creation, because after recreation the platform restores the fragment
 * that already exists.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ModelTrackActivity extends TitlebarActivity {
    private ModelTrackFragment mModelTrackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mModelTrackFragment = new ModelTrackFragment();
            showFragment(mModelTrackFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
