/*
 * Hosts ServerStationInfoFragment under the back-title-bar base and passes it a copy of this
 * activity's intent extras as its arguments.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.CanbackTitleBarActivity;

public class ServerStationInfoActivity extends CanbackTitleBarActivity {
    private ServerStationInfoFragment serverStationInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; when recreated with saved state, no new fragment is made or
        // shown here.
        if (savedInstanceState == null){
            serverStationInfoFragment = new ServerStationInfoFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = new Bundle(getIntent().getExtras());
                serverStationInfoFragment.setArguments(bundle);
            }
            showFragment(serverStationInfoFragment,false);
        }
    }
}
