/*
 * Four-tab main screen: a RadioGroup drives showTab, which adds each tab's fragment the first time
 * under a fixed tag and later only shows or hides it. The launching intent, and any new intent,
 * picks the tab and the push type through selectTab. Event-bus messages keep the message tab's
 * unread count current, and the navigation map component is set up in onCreate and released in
 * onDestroy.
 */
package com.welvivik.motorcade.modules.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.map.InitialComponent4NavMap;
import com.welvivik.motorcade.modules.common.event.UnreadMessageEvent;
import com.welvivik.motorcade.modules.home.fragment.HomeFragment;
import com.welvivik.motorcade.modules.home.fragment.MineFragment;
import com.welvivik.motorcade.modules.message.MessageMainFragment_h5;
import com.welvivik.motorcade.modules.statistics.StatisticsFragment;
import com.welvivik.motorcade.modules.message.event.UserMessageChangedEvent;
import com.welvivik.motorcade.modules.message.logic.PushMessageManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * 主界面: 首页, 统计, 消息, 我的 四个 tab.
 * Intent 参数 "tab" (字符串, 0 起: "0" 首页 ... "3" 我的) 选中 tab, "pushShowType" 交给消息页.
 * </pre>
 */
public class MainActivity extends BaseActivity implements IMainView {
    /**
     * Fragment tags by tab index, used to find tab fragments already present, including ones
     * restored after recreation.
     */
    private static final String[] TAGS = {"tab_home", "tab_statistic", "tab_message", "tab_mine"};
    /**
     * Radio button ids in the same order as TAGS; tab number n maps to index n - 1.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_statistic, R.id.main_tab_message, R.id.main_tab_mine};

    /** 消息页的推送展示类型, 消息页读取后复位为 1 */
    public int pushShowType = 1;

    private RadioGroup mTabs;
    /**
     * 1-based number of the tab on screen; it is 0 until the first showTab, so that first call is
     * never skipped.
     */
    private int mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        mTabs = (RadioGroup) findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button id into its 1-based tab number; for example, the third
                // id gives showTab(3).
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i + 1);
                    }
                }
            }
        });
        // The listener is already set, so a check() inside selectTab leads to showTab.
        selectTab(getIntent());
        EventBusManager.register(this);
        // Shows the current badge count at once instead of waiting for the next
        // UserMessageChangedEvent.
        showUnreadCount(PushMessageManager.getBadgeNum());
        // Mapbar 地图环境, 供从主界面进入的地图界面使用
        InitialComponent4NavMap.getInstance().onInit(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down in the reverse order of setup.
        InitialComponent4NavMap.getInstance().clearup(this);
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /** 消息 tab 上显示未读消息数 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMessageChangedEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so it can update the tab label.
        showUnreadCount(event.getBadgeNum());
    }

    /** 消息页显示时, 消息设为已读 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadMessageEvent event) {
        if (event.isShowing()) {
            // A hide event (false) changes nothing.
            PushMessageManager.clearBadge();
        }
    }

    /**
     * Label rule: a count of 3 gives "消息(3)", while zero or less gives plain "消息".
     */
    private void showUnreadCount(long count) {
        ((RadioButton) findViewById(R.id.main_tab_message)).setText(count > 0 ? "消息(" + count + ")" : "消息");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent rather than the launching
        // one.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // A missing extra keeps the current value instead of resetting it.
        pushShowType = intent.getIntExtra("pushShowType", pushShowType);
        int tab = TAB_HOMEFRAGMENT;
        String index = intent.getStringExtra("tab");
        if (index != null) {
            try {
                // The "tab" extra is 0-based text; for example, "2" gives tab 3, the message tab,
                // while out-of-range values keep the default.
                int i = Integer.parseInt(index);
                if (i >= 0 && i < TAB_IDS.length) {
                    tab = i + 1;
                }
            } catch (NumberFormatException ignored) {
                // 不认识的 tab 显示首页
            }
        }
        // RadioGroup.check ignores an id that is already checked and fires no change, so that case
        // calls showTab directly.
        if (mTabs.getCheckedRadioButtonId() == TAB_IDS[tab - 1]) {
            showTab(tab);
        } else {
            // Checking a different button fires the listener, which calls showTab.
            mTabs.check(TAB_IDS[tab - 1]);
        }
    }

    /**
     * Any number other than the first three TAB_ constants falls through to MineFragment.
     */
    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case TAB_HOMEFRAGMENT:
                return new HomeFragment();
            case TAB_STATISTICFRAGMENT:
                return new StatisticsFragment();
            case TAB_MESSAGEFRAGMENT:
                return new MessageMainFragment_h5();
            default:
                return new MineFragment();
        }
    }

    /** 显示 tab 的 fragment (第一次显示时创建), 隐藏其他的 */
    private void showTab(int tab) {
        // Repeat selections are ignored, such as an onNewIntent asking for the tab already shown.
        if (tab == mCurrentTab) {
            return;
        }
        mCurrentTab = tab;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // Looked up by tag instead of kept in fields, so fragments restored by the
            // FragmentManager are reused rather than duplicated.
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i + 1 == tab) {
                if (f == null) {
                    ft.add(R.id.main_content, newTabFragment(tab), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        // Allows committing after state has been saved, as when onNewIntent arrives while paused,
        // at the cost that this change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getCurrentTab() {
        // The 1-based tab on screen, or 0 before any tab has been shown.
        return mCurrentTab;
    }
}
