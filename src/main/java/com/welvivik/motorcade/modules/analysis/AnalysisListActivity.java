/*
 * Hosts the analysis vehicle list in the titled-activity base and adds the list fragment only on a
 * fresh start, so a recreated activity keeps the restored one.
 */
package com.welvivik.motorcade.modules.analysis;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class AnalysisListActivity extends TitlebarActivity {
    private AnalysisListFragment mAnalysisListFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mAnalysisListFragment = new AnalysisListFragment();
            showFragment(mAnalysisListFragment, false);
        }
    }
}
