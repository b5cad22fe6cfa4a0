/*
 * Shows a paged, pull-to-refresh list of goods sources for one followed line, which arrives as a
 * serialized FollowLine under the "source_list_item" argument. onCreateView builds the view once,
 * sets the title from the line, sets up the adapter and loads page 1. Pulling down calls loadData,
 * which clears the list and restarts at page 1; reaching the last row calls loadMore for the
 * current page. doQuery cancels any earlier request before starting its own, and its callback
 * appends rows and advances page_number, or shows an empty view when nothing is loaded. Tapping a
 * row checks the user's authentication for that row's data source, then either prompts for it or
 * opens the detail screen.
 */
package com.welvivik.motorcade.modules.source;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.AuthenMainActivity;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.modules.authentication.logic.GoodsSourceAuthStatus;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.modules.source.logic.FollowLine;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 按照线路查询货源
 */

public class GoodsSourceByLineFragment extends BaseFragment {

    private static final String TAG = "GoodsSourceByLineFragment";

    private PullToRefreshListView listview1;
    /**
     * Header line showing the route text built by getTitleString.
     */
    private TextView textview1;

    /**
     * Holds every row loaded so far; loadData empties it and each page that returns rows is
     * appended to it.
     */
    private QuickAdapter<SourceListBundle.SourceListItem> adapter;

    private View rootView;
    /**
     * Next page to request, starting at 1. It only advances after a page returns rows, so after an
     * empty page the next loadMore asks for the same page again.
     */
    private int page_number = 1;
    /**
     * The request in flight, kept so that the next doQuery can cancel it before starting a new
     * one.
     */
    private OkNetCall commonRequest;
    /**
     * The line being browsed: its id goes with every page query and its names and vehicle fields
     * make the title.
     */
    private FollowLine followLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and then reused, so later onCreateView calls return the same list
        // and page state without loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.source_by_line_fragment, null);

            listview1 = (PullToRefreshListView) rootView.findViewById(R.id.listview1);
            // Reaching the bottom row fetches page_number, which already points past the last page
            // that returned rows.
            listview1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    LogUtil.i(TAG, "### onLastItemVisible");
                    loadMore();
                    // Any pull indicator is stopped here as well; the query callback stops it
                    // again when its reply arrives.
                    listview1.onRefreshComplete();
                }
            });
            listview1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    LogUtil.i(TAG, "### onRefresh");
                    // Pull-down drops the current rows and restarts from page 1.
                    loadData();
                }
            });

            textview1 = (TextView) rootView.findViewById(R.id.textview1);

            // The line argument is required, so the fragment fails at once rather than querying
            // with no line id.
            if (getArguments() == null) {
                throw new NullPointerException();
            }
            followLine = (FollowLine) getArguments().getSerializable("source_list_item");
            String title = getTitleString(followLine);
            textview1.setText(title);

            // The adapter has to exist before loadData, because loadData clears it.
            initListView();

            loadData();
        }
        return rootView;
    }

    /**
     * Builds the header from the line. Car model and length are each optional: the space between
     * them appears only when both are set, and the metre unit only with a length. Example: model
     * 厢式 and length 9.6 give "路线信息：A - B 厢式 9.6米"; length alone gives "路线信息：A - B 9.6米".
     */
    private String getTitleString(FollowLine item) {
        StringBuilder sb = new StringBuilder();
        sb.append("路线信息：");
        sb.append(item.startAddressName);
        sb.append(" - ");
        sb.append(item.endAddressName);
        sb.append(" ");
        String carModel = TextUtils.isEmpty(item.carModel) ? "" : item.carModel;
        sb.append(carModel);
        String spacew = TextUtils.isEmpty(item.carModel) || TextUtils.isEmpty(item.carLength) ? "" : " ";
        sb.append(spacew);
        String carLength = TextUtils.isEmpty(item.carLength) ? "" : item.carLength;
        sb.append(carLength);
        String mw = TextUtils.isEmpty(item.carLength) ? "" : "米";
        sb.append(mw);
        return sb.toString();
    }

    /**
     * Offers to open the authentication screen. Accepting opens it and also finishes the hosting
     * activity; cancelling only closes the dialog.
     */
    private void alertUserHasToAuth(GoodsSourceAuthStatus goodsSourceAuthStatus) {
        new AlertDialog.Builder(getContext())
                .setMessage("查看货源详情需要进行资料认证")
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(GoodsSourceByLineFragment.this.getActivity(), AuthenMainActivity.class));
                        GoodsSourceByLineFragment.this.getActivity().finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
            if (adapter != null) {
                // List positions are one ahead of adapter positions, so a click at position 1 maps
                // to item 0. Position 0, and anything past the adapter's end, is ignored.
                int position = itemPosition - 1;
                if (position >= 0 && position < adapter.getCount()) {
                    final SourceListBundle.SourceListItem item = adapter.getItem(position);
                    // Authentication is checked on every tap, and the row's data source code is
                    // sent with the check.
                    AuthLogic.isUserAuthComplete(getActivity(), item.dataSourcesCode, null, new CommonCallback<GoodsSourceAuthStatus>() {
                        @Override
                        public void onSuccess(GoodsSourceAuthStatus goodsSourceAuthStatus, CommonMessage commonMessage, String allResponseString) {
                            // The reply can come back after the fragment has left its activity; in
                            // that case it is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // 1 如果用户没有认证成功，则提示用户去认证
                            if (!goodsSourceAuthStatus.isAuthSuccess()) {
                                alertUserHasToAuth(goodsSourceAuthStatus);
                                return;
                            }

                            //2 进入货源详情页面
                            goPage_detail(item);
                        }
                    });
                }
            }
        }
    };

    /**
     * Passes the four extras that GoodsSourceDetailFragment reads. That screen throws if
     * GOODS_SOURCE_ID is empty.
     */
    private void goPage_detail(SourceListBundle.SourceListItem item) {
        startActivity(new Intent(getActivity(), GoodsSourceDetailActivity.class)
                .putExtra("DATA_SOURCES_CODE", item.dataSourcesCode)
                .putExtra("DATA_SOURCES", item.dataSources)
                .putExtra("ONLY_CODE", item.onlyCode)
                .putExtra("GOODS_SOURCE_ID", item.goodsSourceId));
    }

    private void initListView() {
        listview1.setOnItemClickListener(mOnItemClickListener_list);
        // Each row shows origin and destination city and region, a goods line, a vehicle line, the
        // address, the release time and the source.
        adapter = new QuickAdapter<SourceListBundle.SourceListItem>(getActivity(), R.layout.source_tab_find_fragment_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, SourceListBundle.SourceListItem item) {
                if (item != null) {
                    helper.setText(R.id.textview_address_begin1, item.fromCity);
                    helper.setText(R.id.textview_address_begin2, item.fromRegion);
                    helper.setText(R.id.textview_address_end1, item.toCity);
                    helper.setText(R.id.textview_address_end2, item.toRegion);

                    //货物类型和重量
                    {
                        // Goods line: type, then a weight range. Any 吨 already in the values is
                        // stripped and a single one is added at the end. Example: type 钢材, weight
                        // 10吨 and max 20 give "钢材 10-20吨"; weight alone gives "钢材 10吨".
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(item.goodsType)) {
                            sb.append(item.goodsType).append(" ");
                        }
                        if (!TextUtils.isEmpty(item.goodsWeight)) {
                            sb.append(item.goodsWeight.replace("吨", ""));
                        }
                        if (!TextUtils.isEmpty(item.goodsWeight) && !TextUtils.isEmpty(item.goodsWeightMax)) {
                            sb.append("-");
                        }
                        if (!TextUtils.isEmpty(item.goodsWeightMax)) {
                            sb.append(item.goodsWeightMax.replace("吨", ""));
                        }
                        if (!TextUtils.isEmpty(item.goodsWeight) || !TextUtils.isEmpty(item.goodsWeightMax)) {
                            sb.append("吨");
                        }
                        // When nothing was built the view is hidden rather than shown empty.
                        helper.setVisible(R.id.textview_car_type, sb.length() != 0);
                        helper.setText(R.id.textview_car_type, sb.toString());
                    }

                    //车型和长度
                    {
                        // Vehicle line: structure, then a length range in metres, with a dash only
                        // when both ends are set. Example: min 6.8 and max 9.6 give "6.8-9.6米";
                        // max alone gives "9.6米".
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(item.carStructRequire)) {
                            sb.append(item.carStructRequire).append(" ");
                        }
                        if (!TextUtils.isEmpty(item.carLengthMin)) {
                            sb.append(item.carLengthMin);
                        }
                        if (!TextUtils.isEmpty(item.carLengthMin) && !TextUtils.isEmpty(item.carLengthMax)) {
                            sb.append("-");
                        }
                        if (!TextUtils.isEmpty(item.carLengthMax)) {
                            sb.append(item.carLengthMax);
                        }
                        if (!TextUtils.isEmpty(item.carLengthMin) || !TextUtils.isEmpty(item.carLengthMax)) {
                            sb.append("米");
                        }
                        helper.setVisible(R.id.textview_car_length, sb.length() != 0);
                        helper.setText(R.id.textview_car_length, sb.toString());
                    }

                    //详细地址
                    String fromAddress = item.fromAddress;
                    helper.setText(R.id.textview_location, fromAddress);
                    helper.setText(R.id.textview_time, item.releaseTime);
                    helper.setText(R.id.textview_source, String.format("信息来源：%s", item.dataSources));
                }
            }
        };
        listview1.setAdapter(adapter);
    }


    /**
     * Resets paging and empties the list before asking for page 1.
     */
    public void loadData() {
        this.page_number = 1;
        adapter.clear();
        doQuery(page_number);
    }

    /**
     * Requests page_number without changing it; the callback advances it when the page has rows.
     */
    public void loadMore() {
        LogUtil.d(TAG, "#loadMore");
        doQuery(page_number);
    }

    /**
     * pageNumber is captured by the callback, so a reply can tell whether it still belongs to the
     * page being loaded.
     */
    public void doQuery(final int pageNumber) {
        if (commonRequest != null) {
            commonRequest.cancel();
        }
        String lineID = followLine.id;
        commonRequest = GoodsSourceWebRequest.queryGoodsByLine(getContext(), pageNumber, lineID, null, new CommonCallback<SourceListBundle>() {
            @Override
            public void onSuccess(SourceListBundle result, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null) {
                    return;
                }
                onRefreshComplete();

                if (result != null && result.list != null && result.list.size() != 0) {
                    bindListView(result.list);

                    // page_number moves on only if it still equals this reply's page. If loadData
                    // has reset it to 1 in the meantime, a late reply for page 3 leaves it at 1.
                    if (page_number == pageNumber) {
                        page_number++;
                    }
                } else if (adapter != null && adapter.getCount() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * 停止刷新
     */
    private void onRefreshComplete() {
        // Posted through the list, so the indicator is stopped from the list's UI thread queue
        // whichever thread the callback ran on.
        if (listview1 != null) {
            listview1.post(new Runnable() {
                @Override
                public void run() {
                    listview1.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Empty view that GoodSourceEmptyViewHelper adds to the list's parent; it is kept so
     * showListView can hide it again.
     */
    private View emptyView1;

    private void showEmptyView() {
        // The empty view goes into the list's parent, and the list itself is hidden instead of
        // showing zero rows.
        ViewGroup listContainer = (ViewGroup) listview1.getParent();
        emptyView1 = GoodSourceEmptyViewHelper.addEmptyView(listContainer);
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.VISIBLE);
        }
        listview1.setVisibility(View.GONE);
    }

    private void showListView() {
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.GONE);
        }
        listview1.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a page, then picks the list or the empty view by the adapter's total count, so rows
     * arriving after an empty state bring the list back.
     */
    public void bindListView(List<SourceListBundle.SourceListItem> list) {
        if (adapter != null) {
            adapter.addAll(list);
            if (adapter.getCount() == 0) {
                showEmptyView();
            } else {
                showListView();
            }
        }
    }

}
