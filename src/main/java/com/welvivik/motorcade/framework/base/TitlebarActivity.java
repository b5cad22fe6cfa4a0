package com.welvivik.motorcade.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.welvivik.foundation.base.BaseFragmentActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.widget.TitleBarView;

/**
 * Activity with the app's title bar above a container (R.id.container1) that shows one fragment.
 * A subclass may set a layout of its own that has both, and hand its bar to {@link #setTitleBarView}.
 */
public class TitlebarActivity extends BaseFragmentActivity {

    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_titlebar_activity);
        titleBarView = (TitleBarView) findViewById(R.id.titlebarview1);
    }

    @Override
    protected int getContainerResID() {
        return R.id.container1;
    }

    public TitleBarView getTitlebar() {
        return titleBarView;
    }

    public TitleBarView getTitleBarView() {
        return titleBarView;
    }

    public void setTitleBarView(TitleBarView titleBarView) {
        this.titleBarView = titleBarView;
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setTitileBarVisibility(int visibility) {
        if (titleBarView != null) {
            titleBarView.setVisibility(visibility);
        }
    }

    /**
     * The shown fragment gets the key first when it is {@link OnKeyDownAble}.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof OnKeyDownAble && fragment.isAdded()
                && ((OnKeyDownAble) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
