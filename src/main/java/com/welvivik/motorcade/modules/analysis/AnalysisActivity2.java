/*
 * Hosts AnalysisFragment2 and passes it the launching Intent's extras as its arguments.
 */
package com.welvivik.motorcade.modules.analysis;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 安全分析（车辆的安全评分，AnalysisFragment2）
 */
public class AnalysisActivity2 extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showFragment(new AnalysisFragment2(), false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
