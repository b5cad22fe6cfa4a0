/*
 * Demo list screen that pages fake warning items into a RecyclerView, with a load-more footer as
 * the last row. Scrolling to the end triggers loadMoreData, which marks the footer as loading. Two
 * seconds later, on the main-thread Handler, it appends a page of generated items and sets the
 * footer to more or no-more. The scroll listener and the delayed callback share the paging state
 * currentPagePostion and maxRowCount, and the first load starts from onCreateView.
 */
package com.welvivik.motorcade.modules.demo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.demo.entity.WarnningBean;
import com.welvivik.motorcade.modules.subscribe.logic.EndlessRecyclerOnScrollListener;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.recyclerview.LoadMoreFooterView;
import com.welvivik.motorcade.widget.recyclerview.MyRecyclerBaseAdapter;
import com.welvivik.motorcade.widget.recyclerview.OnRecyclerViewItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *   本Fragment实现了一个分页加载的recyclerView .
 *
 * </pre>
 */
public class DemoRecyclerViewFragment extends TitlebarFragment {
    private static final int NUMBER_OF_COLUMNS = 3;

    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;

    private RecyclerView recyclerview1;
    private MyAdapter mAdapter1;

    private static final String TAG = "DemoRecyclerView";

    /**
     * Row offset of the next page to request, advanced by PAGE_SIZE each time a response is
     * accepted.
     */
    private int currentPagePostion = 0;
    /**
     * Total row count; 0 means no page has come back yet, which blocks loads triggered by
     * scrolling.
     */
    private int maxRowCount = 0;
    private int PAGE_SIZE = 20;
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree, the adapter and the first page load are set up once; later onCreateView
        // calls return the same root.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.warning_list_fragment, null);

            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            recyclerview1 = (RecyclerView) rootView.findViewById(R.id.recyclerview1);
            recyclerview1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerview1.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerview1.setHasFixedSize(true);
            mAdapter1 = new MyAdapter();
            mAdapter1.setOnItemClickListener(OnItemClickListener1);
            recyclerview1.setAdapter(mAdapter1);
            recyclerview1.addOnScrollListener(mOnScrollListener);

            mHandler = new Handler();
            loadMoreData(currentPagePostion);
        }

        return rootView;
    }

    /**
     * Fires onLoadNextPage when the list scrolls to its end; super is called first so the base
     * listener's behaviour is kept.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        /** 加载下一页 */
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Log.d(TAG, "onLoadNextPage  ");
            // Loads are skipped until the first page sets maxRowCount, and again once the offset
            // reaches it; for example, offset 60 against 50 rows stops paging.
            if(maxRowCount != 0 && currentPagePostion < maxRowCount) {
                loadMoreData(currentPagePostion);
            }
        }
    };

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textview_message_title;
        public TextView textview_message_content;
        public TextView textview_address;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Find all views
            textview_message_title = (TextView) itemView.findViewById(R.id.textview_message_title);
            textview_message_content = (TextView) itemView.findViewById(R.id.textview_message_content);
            textview_address = (TextView) itemView.findViewById(R.id.textview_address);
        }

    }
    /**
     * Footer holder whose item view is the LoadMoreFooterView itself; it is cast back here so its
     * state can be changed.
     */
    private static class MyViewHolderFooter extends MyViewHolder {
        public LoadMoreFooterView loadMoreFooterView;
        public MyViewHolderFooter(View itemView) {
            super(itemView);
            loadMoreFooterView = (LoadMoreFooterView) itemView;
        }
    }

    private class MyAdapter extends MyRecyclerBaseAdapter<WarnningBean, MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the layout, initialize the View Holder
            MyViewHolder vh ;
            // The footer holder is kept in the footer field so loadMoreData can reach the footer
            // view outside binding.
            if (R.id.ITEM_TYPE_FOOTER == viewType) {
                footer = new MyViewHolderFooter(new LoadMoreFooterView(parent.getContext()));
                vh = footer;
                footer.loadMoreFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) v;
                        alert("you click: " + loadMoreFooterView.getState());
                    }
                });
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.warning_list_fragment_item, parent, false);
                // init viewHolder
                final MyViewHolder holder = new MyViewHolder(view);
                vh = holder;
                bindOnClickListener(holder);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (getItemViewType(position) == R.id.ITEM_TYPE_FOOTER) {
                // update footer view
                if(position == 0) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            } else {
                // update data
                WarnningBean message = getItem(position);
                holder.textview_message_title.setText(message.msgTitle);
                holder.textview_message_content.setText(message.msgContent);
                holder.textview_address.setText(message.position);
                holder.itemView.setTag(position+"");
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // getItemCount adds one, so the last position is always the footer; for example, with
            // 20 data rows, position 20 is the footer.
            if (position == getItemCount() - 1) {
                // footer view at last
                type = R.id.ITEM_TYPE_FOOTER;
                Log.d(TAG, "getItemViewType type=FOOTER position=" + position);
            } else {
                type = R.id.ITEM_TYPE_ITEM;
                Log.d(TAG, "getItemViewType  type=ITEM position=" + position);
            }
            return type;
        }

        @Override
        public int getItemCount() {
            // footer view
            return super.getItemCount() + 1;
        }

        /**
         * 获取底端加载更多 footer view
         * @return
         */
        public LoadMoreFooterView getFooterView() {
            return footer == null ? null : footer.loadMoreFooterView;
        }

        public MyViewHolderFooter footer;
    }

    private void loadMoreData(final int pagePostion) {
        Log.d(TAG, "loadMoreData start, pagePostion = " + pagePostion);
        // On the first call the footer holder has not been created yet, so the loading state is
        // shown only for later pages.
        if(mAdapter1 != null && mAdapter1.getFooterView() != null) {
            mAdapter1.getFooterView().setState_Loading();
        }
        // Simulates a 2000 ms network delay; the Runnable runs on the main thread through the
        // Handler made in onCreateView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "loadMoreData end, pagePostion = " + pagePostion);
                // Stale or duplicate requests are dropped: if two loads for offset 20 are queued,
                // the first advances the offset to 40 and the second no longer matches.
                if (pagePostion == currentPagePostion) {
                    maxRowCount = 50;
                    currentPagePostion += PAGE_SIZE;
                    // The check runs after the offset advances. With 50 rows, offsets 0 and 20
                    // become 20 and 40 and each appends a page, while offset 40 becomes 60 and
                    // only sets no-more, so 40 rows are shown.
                    if (maxRowCount == 0 || (maxRowCount != 0) && currentPagePostion < maxRowCount) {
                        List<WarnningBean> object = new ArrayList<>();
                        for (int i = 0; i < PAGE_SIZE; ++i) {
                            object.add(new WarnningBean("里程统计" + i, "cont cont cont", 1, "和平区"));
                        }
                        mAdapter1.getFooterView().setState_more();
                        bindDataToView(object);
                    } else {
                        mAdapter1.getFooterView().setstate_no_more();
                    }
                }
            }
        }, 2000);
    }

    private OnRecyclerViewItemClick<WarnningBean> OnItemClickListener1 = new OnRecyclerViewItemClick<WarnningBean>() {
        @Override
        public void onItemClick(int positon1, WarnningBean message) {
            alert("====" + message.msgTitle);
            // Each title is compared whole against the two names, and equals is called on the
            // literal, so a null title simply matches neither.
            if("里程统计".equals(message.msgTitle)) {
                //打开 里程统计页面
                alert("里程统计::" + message.msgTitle);
            }else if("油耗统计".equals(message.msgTitle)) {
                //打开 油耗统计
            }
        }
    };

    /**
     * Adds the page to the adapter's data; the footer stays last because getItemCount counts it on
     * top of the data rows.
     */
    private void bindDataToView(List<WarnningBean> object) {
        // update recyclerView data
        mAdapter1.addAll(object);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // release
        if (mProgressDialogIndicator != null) {
            // The null check covers a fragment destroyed before onCreateView ran; otherwise the
            // indicator made there is released.
            mProgressDialogIndicator.release();
        }
    }

}
