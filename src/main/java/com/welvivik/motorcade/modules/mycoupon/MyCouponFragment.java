/*
 * Lists the user's coupons of one status, read from the "status" argument, with a QuickAdapter
 * over mycoupon_fragment_item rows and an empty-state view. The view, adapter and progress
 * indicator are built once and kept in fields, and the list is requested at that same time. Later
 * onCreateView calls return the same rootView. Tapping a row opens CouponInfoActivity with that
 * coupon's id.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.mycoupon.entity.CouponInfoBean;
import com.welvivik.motorcade.modules.mycoupon.logic.CouponWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 一种状态 (参数 "status") 的优惠券列表, 点击打开优惠券详情
 */
public class MyCouponFragment extends BaseFragment {
    private View rootView;
    private ListView lv_coupon;
    private QuickAdapter<CouponInfoBean> adapter;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private String status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives view destruction, so only the first call builds everything and
        // requests data. Coming back to this fragment reuses the view without reloading.
        if (rootView == null) {
            // With no arguments the status defaults to "1". With arguments but no "status" key it
            // is null.
            status = getArguments() == null ? "1" : getArguments().getString("status");
            rootView = inflater.inflate(R.layout.mycoupon_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            lv_coupon = (ListView) rootView.findViewById(R.id.lv_coupon);
            lv_coupon.setEmptyView(rootView.findViewById(R.id.tv_coupon_empty));
            adapter = new QuickAdapter<CouponInfoBean>(getActivity(), R.layout.mycoupon_fragment_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, CouponInfoBean item) {
                    helper.setText(R.id.tv_coupon_name, item.getCouponName());
                    helper.setText(R.id.tv_coupon_content, item.getCouponContent());
                    // The count and unit are joined with no separator; for example, 3 and 张 give
                    // 3张.
                    helper.setText(R.id.tv_coupon_num, String.format("%s%s", item.getUnUsedNum(), item.getUnit()));
                    helper.setText(R.id.tv_coupon_date, String.format("%s至%s", item.getStartDate(), item.getEndDate()));
                }
            };
            lv_coupon.setAdapter(adapter);
            lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem reads the adapter's current data, so the id belongs to the row shown
                    // at the tapped position.
                    startActivity(new Intent(getActivity(), CouponInfoActivity.class).putExtra("id", adapter.getItem(position).getId()));
                }
            });
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        CouponWebRequest.getCouponList(getActivity(), status, mProgressDialogIndicator, new CommonCallback<List<CouponInfoBean>>() {
            @Override
            public void onSuccess(List<CouponInfoBean> list, CommonMessage commonMessage, String allResponseString) {
                // A response that arrives after the fragment has detached is dropped, since
                // getActivity is then null.
                if (getActivity() == null) return;
                // Clearing before adding makes a reload replace the rows instead of appending to
                // them. A null list leaves the list empty, so the empty view shows.
                adapter.clear();
                if (list != null) {
                    adapter.addAll(list);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The indicator exists only if onCreateView ran, hence the null check.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
    }
}
