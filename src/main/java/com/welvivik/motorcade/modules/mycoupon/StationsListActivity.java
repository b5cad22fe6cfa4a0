/*
 * Shows the service stations where a coupon activity can be used, from the intent's "activityId"
 * and the caller's "lon" and "lat". onCreate inflates coupon_stations_activity into the container1
 * frame and binds a QuickAdapter showing each station's name, address and phone. It then requests
 * the list with a progress indicator, which onDestroy releases.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.mycoupon.entity.StationBean;
import com.welvivik.motorcade.modules.mycoupon.logic.CouponWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 可使用优惠券的服务站 (参数 "activityId", 当前位置 "lon", "lat")
 */
public class StationsListActivity extends TitlebarActivity {
    private ProgressDialogIndicator mProgressDialogIndicator;
    private QuickAdapter<StationBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("服务站");
        View rootView = View.inflate(this, R.layout.coupon_stations_activity, null);
        ((FrameLayout) findViewById(R.id.container1)).addView(rootView);
        ListView lv_station = (ListView) rootView.findViewById(R.id.lv_station);
        adapter = new QuickAdapter<StationBean>(this, R.layout.coupon_stations_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, StationBean item) {
                helper.setText(R.id.tv_station_name, item.getStationName());
                helper.setText(R.id.tv_station_address, item.getAddress());
                helper.setText(R.id.tv_station_phone, item.getPhone());
            }
        };
        lv_station.setAdapter(adapter);
        // The indicator is created before the request that uses it, and onDestroy relies on it
        // being non-null.
        mProgressDialogIndicator = new ProgressDialogIndicator(this);
        // Missing coordinates default to 0 and are sent as text, so an absent position arrives as
        // "0.0" for both.
        String lon = String.valueOf(getIntent().getDoubleExtra("lon", 0));
        String lat = String.valueOf(getIntent().getDoubleExtra("lat", 0));
        CouponWebRequest.getStationList(this, lon, lat, getIntent().getStringExtra("activityId"), mProgressDialogIndicator, new CommonCallback<List<StationBean>>() {
            @Override
            public void onSuccess(List<StationBean> list, CommonMessage commonMessage, String allResponseString) {
                // A null list, or a response after finishing began, leaves the current rows
                // untouched. An empty list clears them.
                if (list == null || isFinishing()) return;
                adapter.clear();
                adapter.addAll(list);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mProgressDialogIndicator.release();
        super.onDestroy();
    }
}
