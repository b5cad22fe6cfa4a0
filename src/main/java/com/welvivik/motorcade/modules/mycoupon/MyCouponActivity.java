/*
 * Hosts three coupon lists in a ViewPager with a TabLayout. Each page is a MyCouponFragment whose
 * "status" argument is "1", "2" or "3" in tab order. The content layout is inflated into the
 * container1 frame, and then initView builds the titles and fragments, binds the adapter and the
 * tabs, and logs an analytics event when a tab is selected.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.utils.UmengUtils;

import java.util.ArrayList;

public class MyCouponActivity extends TitlebarActivity {
    private LinearLayout rootView;
    private TabLayout tab_mycoupon;
    private ViewPager vp_mycoupon;
    /**
     * fragments and titleList are parallel lists indexed by page position. The adapter reads both,
     * so they must keep the same length and order.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab content is inflated into container1 on every creation, including when restoring
        // from saved state.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container1);

        // Inflated with a null parent and then added to the frame, so the frame supplies the
        // layout params.
        rootView = (LinearLayout) LinearLayout.inflate(this, R.layout.activity_mycoupon, null);
        frameLayout.addView(rootView);

        initView();

    }

    private void initView() {
        tab_mycoupon = (TabLayout) rootView.findViewById(R.id.tab_mycoupon);
        vp_mycoupon = (ViewPager) rootView.findViewById(R.id.vp_mycoupon);
        titleList = new ArrayList<>();
        titleList.add("待使用");
        titleList.add("已使用");
        titleList.add("已过期");

        fragments = new ArrayList<BaseFragment>();
        // Status is the tab index plus one, so the first tab gets "1" and the third gets "3".
        // Adding a title adds a page with the next status.
        for (int i = 0; i < titleList.size(); i++) {
            MyCouponFragment myCouponFragment = new MyCouponFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", String.valueOf(i + 1));
            myCouponFragment.setArguments(bundle);
            fragments.add(myCouponFragment);
        }
        vp_mycoupon.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it must run after
        // setAdapter.
        tab_mycoupon.setupWithViewPager(vp_mycoupon);
        // Logs a separate analytics event for each of the three positions; any other position logs
        // nothing.
        tab_mycoupon.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        UmengUtils.onEvent(getActivity(),"wode_youhuiquan_daishiyong","点击待使用tab" );
                        break;
                    case 1:
                        UmengUtils.onEvent(getActivity(),"wode_youhuiquan_yishiyong","点击已使用tab" );
                        break;
                    case 2:
                        UmengUtils.onEvent(getActivity(),"wode_youhuiquan_yiguoqi","点击已过期tab" );
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Hands out the prebuilt fragment instances instead of creating new ones, and takes its page
     * count and titles from the two parallel lists.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
