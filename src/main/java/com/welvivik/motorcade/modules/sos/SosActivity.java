/*
 * Shows a three-tab screen of phone numbers inside the title-bar activity's container. It creates
 * one SosFragment per tab title, gives each a "type" argument, and hands them to a pager adapter
 * that the TabLayout mirrors as tabs. Titles and fragments are filled in the same order, so index
 * i of one list matches index i of the other.
 */
package com.welvivik.motorcade.modules.sos;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

import java.util.ArrayList;

public class SosActivity extends TitlebarActivity {
    private TabLayout tab_sos;
    private ViewPager vp_sos;
    /**
     * Filled in initView before the adapter is set; MyAdapter reads this list and titleList
     * directly by position, so both must be filled first.
     */
    private ArrayList<SosFragment> fragments;
    private ArrayList<String> titleList;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs and pager are built on every creation, including when restoring from saved
        // state.
        initView();
    }

    private void initView() {
        FrameLayout container = (FrameLayout) findViewById(R.id.container1);
        rootView = (LinearLayout) View.inflate(this, R.layout.activity_sos, null);
        container.addView(rootView);
        tab_sos = (TabLayout) rootView.findViewById(R.id.tab_sos);
        vp_sos = (ViewPager) rootView.findViewById(R.id.vp_sos);
        titleList = new ArrayList<>();
        titleList.add("常用");
        titleList.add("救援");
        titleList.add("保险公司");

        fragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            SosFragment sosFragment = new SosFragment();
            Bundle bundle = new Bundle();
            // The type is 1-based: the first title gets "1", the second "2" and the third "3", and
            // each fragment uses it in its request and cache key.
            bundle.putString("type", String.valueOf(i + 1));
            sosFragment.setArguments(bundle);
            fragments.add(sosFragment);
        }


        vp_sos.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The tabs take their labels from getPageTitle, so titleList must be the same size as
        // fragments.
        tab_sos.setupWithViewPager(vp_sos);
    }


    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when the
            // manager has no fragment for that position yet.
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
