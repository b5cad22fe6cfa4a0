/*
 * Hosts ServerStationRateFragment, copying the launch intent's extras into its arguments. It is
 * built only when there is no saved state, so a recreated activity does not create another
 * instance.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class ServerStationRateActivity extends TitlebarActivity {

    private ServerStationRateFragment serverStationRateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            serverStationRateFragment = new ServerStationRateFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The extras are copied into a new Bundle instead of being passed as the same
                // object.
                serverStationRateFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(serverStationRateFragment, false);
        }

    }
}
