/*
 * Hosts ServerStationLocationFragment2 under the back-title-bar base and gives it a copy of the
 * intent extras as its arguments.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.CanbackTitleBarActivity;

public class ServerStationLocationActivity extends CanbackTitleBarActivity {
    private ServerStationLocationFragment2 serverStationLocationFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation from saved state, nothing is added here.
        if (savedInstanceState == null){
            serverStationLocationFragment = new ServerStationLocationFragment2();
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = new Bundle(getIntent().getExtras());
                serverStationLocationFragment.setArguments(bundle);
            }
            showFragment(serverStationLocationFragment,false);
        }
    }
}
