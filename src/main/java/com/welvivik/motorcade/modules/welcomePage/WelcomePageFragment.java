/*
 * Shows the welcome page by loading a bundled local HTML asset into the inherited web view when
 * data initialisation runs.
 */
package com.welvivik.motorcade.modules.welcomePage;

import android.os.Bundle;

import com.welvivik.motorcade.modules.common.WebviewFragment;

/**
 * welcome page
 */

public class WelcomePageFragment extends WebviewFragment {
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        this.loadURL("file:///android_asset/www/car-lead/index.html");
    }
}
