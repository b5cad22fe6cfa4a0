package com.welvivik.motorcade.modules.demo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

public class DemoHybridActivity extends TitlebarActivity {

    private DemoHybridFragment mDemoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is created only on first creation; after recreation the restored one is
        // looked up again, so back keys still reach it.
        if (savedInstanceState == null) {
            mDemoFragment = new DemoHybridFragment();
            showFragment(mDemoFragment, false);
        } else {
            mDemoFragment = (DemoHybridFragment) getCurrentFragment();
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
