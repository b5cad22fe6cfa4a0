/*
 * Shows one trip's details as two tabs, trip data and trip track, switched by a radio group, with
 * a share button in the title bar. onCreate builds the views first. It then creates the inner tab
 * adapter. The adapter's constructor either reuses the two fragments that the fragment manager
 * restored by tag or adds fresh ones to one container, giving both the launching intent's extras.
 * Only a fresh start shows the data tab explicitly. The share helper is created last and also
 * receives the activity results and configuration changes forwarded to it.
 */
package com.welvivik.motorcade.modules.analysis;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.umeng.ShareHelper;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.widget.TitleBarView;

public class AnalysisDetailActivity extends BaseActivity implements IAnalysisDetailView {
    private TitleBarView titlebarview1;
    private RadioGroup radiogroup1;
    private static final String TAG = "AnalysisDetailActivity";
    private MyTabAdapter mMyTabAdapter;
    private ShareHelper mShareHelper;
    /**
     * Uses mShareHelper, which is only assigned at the end of onCreate, so the button works once
     * onCreate has finished.
     */
    private View.OnClickListener OnShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mShareHelper.open();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share helper's static handler after the base class,
        // whatever the request code.
        ShareHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_analysis_detail_layout);
        titlebarview1 = (TitleBarView) findViewById(R.id.titlebarview1);
        titlebarview1.setRightImageButton(R.drawable.ic_share, OnShareClick);
        titlebarview1.setTitle("行程详情");
        radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
        // The checked button's id is used directly as the tab id. The button ids must therefore
        // match MyTabAdapter's two constants, and any other id changes nothing.
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mMyTabAdapter.showTab(checkedId);
            }
        });
        // The constructor adds or restores the fragments in the container, so it must run after
        // setContentView has created that container.
        mMyTabAdapter = new MyTabAdapter();
        // On recreation showTab is not called, so the restored fragments keep whatever visibility
        // the fragment manager saved.
        if (savedInstanceState == null) {
            mMyTabAdapter.showTab(MyTabAdapter.TAB_ID_TRIP_DATA);
        }
        String mShareUrl = "http://www.baidu.com";
        // The shared content is fixed text, a fixed URL and the launcher icon, the same for every
        // trip shown.
        mShareHelper = new ShareHelper(this, "解放行(司机版)", "行程详情", mShareUrl, R.mipmap.ic_launcher, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the share helper react to rotation and other configuration changes delivered to
        // this activity.
        mShareHelper.onConfigurationChanged(newConfig);

    }

    @Override
    public TitleBarView getTitleBarView() {
        // Exposes the title bar through the IAnalysisDetailView contract.
        return titlebarview1;
    }

    /**
     * Owns both detail fragments and switches tabs by hiding one and showing the other in a single
     * transaction, so both stay attached and keep their state.
     */
    private class MyTabAdapter {
        public static final int TAB_ID_TRIP_DATA = R.id.raidobutton_data; //行程数据
        public static final int TAB_ID_TRIP_MAP = R.id.radiobutton_track; //行程地图
        private TripDataFragment mTripDataFragment = new TripDataFragment();
        private TripTrackFragment mTripTrackFragment = new TripTrackFragment();

        public MyTabAdapter() {
            // Both fragments get the same extras, such as the carId, tripId, tripDate, beginDate
            // and endDate that the safety score page puts in the intent.
            if (getIntent() != null && getIntent().getExtras() != null) {
                mTripDataFragment.setArguments(getIntent().getExtras());
                mTripTrackFragment.setArguments(getIntent().getExtras());
            }
            FragmentManager fm = getSupportFragmentManager();
            // Fragments are tagged with their simple class names when added, so after recreation
            // the existing instances are found by those tags instead of being added twice.
            TripDataFragment restoredData = (TripDataFragment) fm.findFragmentByTag(mTripDataFragment.getClass().getSimpleName());
            TripTrackFragment restoredTrack = (TripTrackFragment) fm.findFragmentByTag(mTripTrackFragment.getClass().getSimpleName());
            // The restored pair is used only if both are found; the fresh instances built above
            // are then dropped.
            if (restoredData != null && restoredTrack != null) {
                mTripDataFragment = restoredData;
                mTripTrackFragment = restoredTrack;
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            // Both go into the same container, track first, so the data fragment lies on top;
            // showTab decides which one is visible.
            ft.add(R.id.container1, mTripTrackFragment, mTripTrackFragment.getClass().getSimpleName());
            ft.add(R.id.container1, mTripDataFragment, mTripDataFragment.getClass().getSimpleName());
            ft.commit();
        }

        public void showTab(int tabID) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // An id that matches neither case commits no transaction and leaves the current tab as
            // it is.
            switch (tabID) {
                case TAB_ID_TRIP_DATA:
                    ft.hide(mTripTrackFragment);
                    ft.show(mTripDataFragment);
                    ft.commit();
                    break;
                case TAB_ID_TRIP_MAP:
                    ft.show(mTripTrackFragment);
                    ft.hide(mTripDataFragment);
                    ft.commit();
                    break;
            }
        }
    }

}
