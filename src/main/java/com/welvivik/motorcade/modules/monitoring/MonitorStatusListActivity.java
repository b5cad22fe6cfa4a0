package com.welvivik.motorcade.modules.monitoring;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class MonitorStatusListActivity extends TitlebarActivity {


    private MonitorStatusListFragment_h5 mMonitorStatusListFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mMonitorStatusListFragment = new MonitorStatusListFragment_h5();
            showFragment(mMonitorStatusListFragment, false, getIntent()==null ? null : getIntent().getExtras());
        }
    }


}
