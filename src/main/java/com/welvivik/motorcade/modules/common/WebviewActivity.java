package com.welvivik.motorcade.modules.common;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * Shows a web page in a WebviewFragment; the extras ("url", "title", ...) become its arguments.
 */
public class WebviewActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new WebviewFragment(), false, getIntent().getExtras());
        }
    }
}
