/*
 * Hosts the model list fragment. GasStatisticFragment starts this activity with the route id,
 * dates and addresses as extras, and they are handed on to the fragment.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ModelListActivity extends TitlebarActivity {
    private ModelListFragment mModelListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is added only without saved state; after recreation the field remains
        // null.
        if (savedInstanceState == null) {
            mModelListFragment = new ModelListFragment();
            showFragment(mModelListFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }

}
