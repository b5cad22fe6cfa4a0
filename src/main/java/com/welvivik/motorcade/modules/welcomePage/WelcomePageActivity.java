/*
 * Hosts the welcome web page without a title bar. On first creation it tints the status bar white,
 * shows a WelcomePageFragment with the launching intent's extras and hides the inherited title
 * bar. onResume hides the title bar and reapplies the status-bar tint each time the screen comes
 * back to the front.
 */
package com.welvivik.motorcade.modules.welcomePage;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class WelcomePageActivity extends TitlebarActivity {


    private WelcomePageFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStateBar(R.color.white);
        // The fragment is created and shown only on a fresh start. When the activity is recreated
        // from saved state, no second fragment is added here and the fragment field stays null.
        if (savedInstanceState == null) {
            fragment = new WelcomePageFragment();
            showFragment(fragment, false, this.getIntent() != null ? this.getIntent().getExtras() : null);
            setTitileBarVisibility(View.GONE);
        }
    }

    /**
     * On API 19 and above this makes the status and navigation bars translucent, then tints the
     * status bar with the given colour resource. On older versions it does nothing.
     */
    public void initStateBar(int colorID) {
        // 透明状态栏   Build.VERSION_CODES.KITKAT是版本号19(4.4)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏         WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(colorID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitileBarVisibility(View.GONE);
        initStateBar(R.color.white);
    }
}
