package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.common.WebviewFragment;

/**
 * 车队报表: a WebviewFragment on the page the caller gives in the extras ("url", "title").
 */
public class MotorcadeStatisticActivity extends TitlebarActivity {
    private WebviewFragment mWebviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mWebviewFragment = new WebviewFragment();
            showFragment(mWebviewFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebviewFragment != null && mWebviewFragment.isAdded()) {
            return mWebviewFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
