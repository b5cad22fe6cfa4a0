/*
 * Hosts a MonitorTrackFragment with the launching intent's extras, adding it only on first
 * creation; after recreation the restored fragment stays.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 轨迹回放
 */
public class MonitorTrackActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new MonitorTrackFragment(), false, getIntent() == null ? null : getIntent().getExtras());
        }
    }
}
