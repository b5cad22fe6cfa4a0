package com.welvivik.motorcade.modules.demo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class DemoHybridActivity extends TitlebarActivity {

    private DemoHybridFragment mDemoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation. After recreation mDemoFragment stays null, so back keys
        // fall to the default handling.
        if (savedInstanceState == null) {
            mDemoFragment = new DemoHybridFragment();
            showFragment(mDemoFragment, false);
        }
    }

    /**
     * 系统返回按钮事件应该交给fragment处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is attached its answer is final, even false.
        if (mDemoFragment != null && mDemoFragment.isAdded()) {
            return mDemoFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
