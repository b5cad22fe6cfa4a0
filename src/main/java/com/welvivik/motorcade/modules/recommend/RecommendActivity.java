/*
 * Hosts a single RecommendFragment under a title bar and records a "2" burypoint when the screen
 * is first created. Key presses go to the fragment first while it is attached.
 */
package com.welvivik.motorcade.modules.recommend;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.common.logic.CommonWebRequest;

public class RecommendActivity extends TitlebarActivity {
    private static final String TAG = "AnalysisActivity2";
    private RecommendFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start creates the fragment and sends the burypoint. After recreation the
        // framework restores the fragment, so the existing one is fetched rather than adding a
        // duplicate.
        if (savedInstanceState == null) {
            CommonWebRequest.burypoint(getContext(), "2");
            recommendFragment = new RecommendFragment();
            showFragment(recommendFragment, false, getIntent().getExtras());
        } else {
            recommendFragment = (RecommendFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's onKeyDown result is returned only while it is added; otherwise the
        // default activity handling applies.
        return recommendFragment != null && recommendFragment.isAdded() ? recommendFragment.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }
}
