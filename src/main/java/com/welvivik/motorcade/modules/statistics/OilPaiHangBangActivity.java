/*
 * Title-bar activity that shows the analysis module's fuel ranking page, passes on its launch
 * extras, and lets the fragment handle key presses first.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.analysis.OilRankingFragment;

/**
 * 油耗排行榜: hosts the analysis module's 油耗排行 page (OilRankingFragment).
 */
public class OilPaiHangBangActivity extends TitlebarActivity {
    private OilRankingFragment mOilRankingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is made only on a fresh start; after recreation, the current one is
        // fetched back.
        if (savedInstanceState == null) {
            mOilRankingFragment = new OilRankingFragment();
            showFragment(mOilRankingFragment, false, getIntent() == null ? null : getIntent().getExtras());
        } else {
            mOilRankingFragment = (OilRankingFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is added, its onKeyDown result is returned as is; otherwise the
        // activity's default handling runs.
        if (mOilRankingFragment != null && mOilRankingFragment.isAdded()) {
            return mOilRankingFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
