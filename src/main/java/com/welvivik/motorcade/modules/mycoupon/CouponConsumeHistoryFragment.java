/*
 * Fragment that shows a paged, pull-to-refresh list of coupon consumption records for the activity
 * id and vin in its arguments. onAttach reads the arguments, onCreateView builds the list once and
 * then requests currentPage, and one shared callback either replaces the adapter's data on page 1
 * or appends to it on later pages. Reaching the last visible row asks for the next page while
 * currentPage is below the page_total of the latest response. A null response shows an error view
 * whose button hides it and requests again.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.mycoupon.entity.ConsumeHistoryBean;
import com.welvivik.motorcade.modules.mycoupon.entity.ConsumeHistoryListBean;
import com.welvivik.motorcade.modules.mycoupon.logic.CouponWebRequest;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CouponConsumeHistoryFragment extends TitlebarFragment {

    private ErrorView errorView;
    private PullToRefreshListView listview;
    private MyAdapter adapter;
    private String activityId;//活动Id

    private ProgressDialogIndicator mProgressDialogIndicator;
    private String vin;

    /**
     * Kept across onCreateView calls so the list, listeners and adapter are set up only once per
     * fragment instance.
     */
    private ViewGroup rootView;

    /**
     * 1-based number of the most recently requested page; raised before each next-page request is
     * sent.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until a response with a list arrives, so currentPage < pageTotal fails and no next
     * page is requested before then.
     */
    private int pageTotal = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() must not be null here, or reading activityId throws a
        // NullPointerException.
        Bundle bun = getArguments();
        activityId = bun.getString("activityId");
        vin = bun.getString("vin");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and handed to every request; released in onDestroy.
        mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.coupon_consume_history, null);
            listview = (PullToRefreshListView) rootView.findViewById(R.id.lv_consume_history);
            // The adapter starts with an empty list so getCount returns 0 until the first response
            // arrives.
            ConsumeHistoryListBean list = new ConsumeHistoryListBean();
            list.setList(new ArrayList<ConsumeHistoryBean>());
            adapter = new MyAdapter(list.getList());

            listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Example: once page 1 reports a total of 3, scrolling to the end requests
                    // page 2, then page 3; at 3 the check fails and nothing more is requested.
                    if (currentPage < pageTotal) {
                        currentPage += 1;
                        CouponWebRequest.getConsumeListHistory(getActivity(), currentPage, activityId, vin, mProgressDialogIndicator, callback);
                        // Ends the refresh indicator at once instead of waiting for the response.
                        listview.onRefreshComplete();
                    }
                }
            });

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the bean at the clicked position from the parent's adapter and passes
                    // its id as the recordId extra.
                    startActivity(new Intent(getContext(), ConsumeResultActivity.class).putExtra("recordId", ((ConsumeHistoryBean) parent.getAdapter().getItem(position)).getId()));
                }
            });


            listview.setAdapter(adapter);
        }
        initData();
        return rootView;
    }

    /**
     * Requests whatever page currentPage holds; called on each view creation and on the error
     * view's retry.
     */
    private void initData() {
        CouponWebRequest.getConsumeListHistory(getActivity(), currentPage, activityId, vin, mProgressDialogIndicator, callback);
    }

    CommonCallback<ConsumeHistoryListBean> callback = new CommonCallback<ConsumeHistoryListBean>() {
        @Override
        public void onSuccess(ConsumeHistoryListBean t, CommonMessage msg, String allResponseString) {
            // Drops the response if the fragment is no longer attached to an activity.
            if (getActivity() == null)
                return;
            if (t != null) {
                // A bean with a null list leaves the data and pageTotal unchanged and shows no
                // error.
                if (t.getList() != null) {
                    // Refreshed from every response, so paging stops at the latest total the
                    // server reports.
                    pageTotal = t.getPage_total();
                    if (currentPage > 1) {
                        // Later pages are appended to the adapter's current list in place,
                        // followed by a redraw.
                        adapter.mlist.addAll(t.getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Page 1 replaces the whole list, dropping any rows shown before.
                        adapter.update(t.getList());
                    }
                }
            } else {
                // Only a null bean counts as a failure here.
                showErrorView();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
    }


    /**
     * Keeps mlist non-null at all times: both the constructor and update substitute an empty list
     * for null.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ConsumeHistoryBean> mlist;
        private final LayoutInflater mInlater;

        public MyAdapter(ArrayList<ConsumeHistoryBean> mlist) {
            this.mlist = mlist != null ? mlist : new ArrayList<ConsumeHistoryBean>();
            this.mInlater = LayoutInflater.from(CouponConsumeHistoryFragment.this.getActivity());
        }

        /**
         * Takes the given list itself instead of a copy, then redraws.
         */
        public void update(ArrayList<ConsumeHistoryBean> mlist) {
            this.mlist = mlist != null ? mlist : new ArrayList<ConsumeHistoryBean>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public ConsumeHistoryBean getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a fresh row inflates the layout and looks up its four TextViews; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = mInlater.inflate(R.layout.coupon_consume_history_item, null);
                holder = new ViewHolder();
                holder.tvConsumer = (TextView) convertView.findViewById(R.id.tv_consumer);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvProvider = (TextView) convertView.findViewById(R.id.tv_serverstation);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ConsumeHistoryBean item = mlist.get(position);

            String consumerTime = item.getConsumerTime();//消费时间
            String provider = item.getProvider();//提供者
            String tradeNum = item.getTradeNum();//交易数量
            String usedUser = item.getUsedUser();//使用者

            // Null fields are shown as empty text so a recycled row never keeps the previous
            // item's values.
            holder.tvConsumer.setText(usedUser == null ? "" : usedUser);
            holder.tvCount.setText(tradeNum == null ? "" : tradeNum);
            holder.tvDate.setText(consumerTime == null ? "" : consumerTime);
            holder.tvProvider.setText(provider == null ? "" : provider);

            return convertView;
        }

        class ViewHolder {
            private TextView tvProvider;
            private TextView tvDate;
            private TextView tvCount;
            private TextView tvConsumer;
        }
    }

    private void showErrorView() {
        // The error view is created and added to rootView, filling it, only on the first failure;
        // later failures reuse it.
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissErrorView();
                    initData();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, params);
        }
        // Shows the no-network state when the device is offline, otherwise the normal error state.
        if (NetUtils.isConnected(MyAppliation.getApplication())) {
            errorView.setNomalState();
        } else {
            errorView.setNoNetworkState();
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void dismissErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.GONE);
    }
}
