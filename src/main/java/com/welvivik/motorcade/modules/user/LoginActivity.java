/*
 * Login screen with two tabs in a ViewPager: account and password login (AccountFragment) and
 * phone quick login (PhoneNumberFragment). It subscribes to the event bus so that a
 * QuickLoginEvent switches to the phone tab and fills in the mobile number. The register text
 * opens RegistActivity. When started with IS_FROM_SPLASH_LOGIN set to true, it checks for an app
 * update and opens the update dialog if one is found. The update manager is recycled on the back
 * key and on destroy.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.user.beans.QuickLoginEvent;
import com.welvivik.motorcade.utils.UmengUtils;
import com.example.updatelibrary.AppInfo;
import com.example.updatelibrary.FileBreakpointLoadManager;
import com.example.updatelibrary.UpdateDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆模块
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mTvRegist;

    //版本更新核心类
    public FileBreakpointLoadManager fileBreakpointLoadManager;

    View.OnClickListener OnRegistClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
            startActivity(intent);
            UmengUtils.onEvent(LoginActivity.this, "dengluzhuce_zhuce", "登录页面注册按钮");
        }
    };

    /**
     * Serves fragments and titles by position from mViewList and mTitleList, so the two lists must
     * stay the same length and in the same order.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

    /**
     * Both lists are replaced in onCreate before the adapter is attached.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBusManager.register(this);
        Log.i(TAG, "login");
        mViewPager = (ViewPager) findViewById(R.id.login_vp);
        mTabLayout = (TabLayout) findViewById(R.id.login_tab);
        mTvRegist = (TextView) findViewById(R.id.login_tv_regist);
        mTvRegist.setOnClickListener(OnRegistClick);

        mTitleList = new ArrayList<>();
        mTitleList.add("账号密码登录");
        mTitleList.add("手机快捷登录");

        mViewList = new ArrayList<>();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>" and,
        // after the activity is recreated, reuses the restored ones without calling getItem.
        // Reusing them here keeps mViewList pointing at the fragments actually on screen, which
        // onUploadSuccess depends on.
        Fragment accountFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.login_vp + ":0");
        Fragment phoneNumberFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.login_vp + ":1");
        mViewList.add(accountFragment != null ? accountFragment : new AccountFragment());
        mViewList.add(phoneNumberFragment != null ? phoneNumberFragment : new PhoneNumberFragment());

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Tab titles come from getPageTitle, which is why tab order follows mTitleList.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 match the order in which the fragments were added to
                // mViewList.
                if (tab.getPosition() == 0) {
                    UmengUtils.onEvent(LoginActivity.this, "dengluzhuce_mimadenglu", "账号密码登录页tab");
                } else if (tab.getPosition() == 1) {
                    UmengUtils.onEvent(LoginActivity.this, "dengluzhuce_yanzhengma", "手机号验证码登录页tab");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The update check runs only when the extra is present and true; any other launch skips
        // it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("IS_FROM_SPLASH_LOGIN")) {
                boolean isFromSplashLogin = bundle.getBoolean("IS_FROM_SPLASH_LOGIN",false);
                if (isFromSplashLogin) {
                   checkAppUpdate();
                }
            }
        }
    }


    /**
     * 检查App版本更新
     */
    public void checkAppUpdate() {
        // Each call builds a new manager and replaces any earlier one in the field.
        fileBreakpointLoadManager =
                new FileBreakpointLoadManager(getActivity(),
                        "http://upgrade.appvendor.example:5247/v1/app_version_update", getActivity().getPackageName(), 10120);
        fileBreakpointLoadManager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionLinstener() {
            @Override
            public void prepareUpdate(final AppInfo appInfo) {
                // Opens UpdateDialogActivity with the found AppInfo as the "appInfo" extra; the
                // noNewVersions and error callbacks do nothing.
                getActivity().startActivity(new Intent(getActivity(), UpdateDialogActivity.class).putExtra("appInfo", appInfo));
            }

            @Override
            public void noNewVersions() {
            }

            @Override
            public void error() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering QuickLoginEvent to this destroyed activity.
        EventBusManager.unregister(this);
        if (fileBreakpointLoadManager != null) {
            fileBreakpointLoadManager.recycle();
        }
    }

    /**
     * Runs on the main thread, so it can change the ViewPager page. The cast relies on position 1
     * holding the phone login fragment, as set up in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(QuickLoginEvent event) {
        Log.i("mytest", "OrderUploadSuccessEvent");
        mViewPager.setCurrentItem(1);
        PhoneNumberFragment phoneNumberFragment =(PhoneNumberFragment) mViewList.get(1);
        phoneNumberFragment.setAccount(event.getMobile());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Recycles the update manager before the default back handling; onDestroy may recycle it
        // again later.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(fileBreakpointLoadManager!=null){
                fileBreakpointLoadManager.recycle();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
