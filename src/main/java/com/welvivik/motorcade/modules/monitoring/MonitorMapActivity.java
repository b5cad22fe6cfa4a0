package com.welvivik.motorcade.modules.monitoring;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.cars.IMyCarListView;

/**
 * 监控车辆列表
 */
public class MonitorMapActivity extends TitlebarActivity implements IMyCarListView {

    private MonitorMapFragment mMonitorMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mMonitorMapFragment = new MonitorMapFragment();
            showFragment(mMonitorMapFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }

    @Override
    public void showEmptyView() {

    }
}
