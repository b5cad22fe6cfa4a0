/*
 * Shows the goods-source list under a filter bar of three radio buttons (start area, end area, car
 * type/length) and acts as the view for GoodsSourceTabFindPresenter. Each button launches a
 * selection screen for a result; onActivityResult writes the pick into the presenter, updates the
 * button label and reloads from page 1. Pull-to-refresh reloads from page 1, and reaching the last
 * row asks for the next page. The presenter clears the adapter on each reset and appends every
 * page it receives through bindListView. Tapping a row first checks authentication for that row's
 * data source; it then either shows a prompt to authenticate or opens the detail screen.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.AuthenMainActivity;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.modules.authentication.logic.GoodsSourceAuthStatus;
import com.welvivik.motorcade.modules.source.entity.CarLengthBundle;
import com.welvivik.motorcade.modules.source.entity.CarTypeBundle;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.modules.source.widget.GoodsAreaHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class GoodsSourceTab_Find_Fragment extends BaseFragment implements IGoodsSourceTabFindView {
    private static final String TAG = GoodsSourceTab_Find_Fragment.class.getSimpleName();
    private ViewGroup rootView;
    private RadioGroup rg_tab;
    private PullToRefreshListView listview1;
    private View emptyView1;

    private RadioButton rb_address_begin;
    private RadioButton rb_address_end;
    private RadioButton rb_car_type;

    /**
     * Request codes let onActivityResult tell the three selection screens apart; any other code
     * goes to the superclass.
     */
    private static final int REQUEST_ADDRESS_START = 1;
    private static final int REQUEST_ADDRESS_END = 2;
    private static final int REQUEST_CAR_TYPE = 3;

    /**
     * Each branch starts one selection screen for a result, with the title passed as an extra.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (R.id.rb_address_begin == checkedId) {
                String title = getResources().getString(R.string.title_select_good_area_start);
                Intent intent = new Intent(getActivity(), GoodAreaSelectActivity.class)
                        .putExtra("title", title)
                        .putExtra("IS_SHOW_ALL_PROVICE", true);
                startActivityForResult(intent, REQUEST_ADDRESS_START);
                // Unchecks the group so the same button can be tapped again. Clearing fires this
                // listener once more with id -1, which matches no branch.
                group.clearCheck();
            } else if (R.id.rb_address_end == checkedId) {
                String title = getResources().getString(R.string.title_select_good_area_end);
                Intent intent = new Intent(getActivity(), GoodAreaSelectActivity.class)
                        .putExtra("title", title)
                        .putExtra("IS_SHOW_ALL_PROVICE", true);
                startActivityForResult(intent, REQUEST_ADDRESS_END);
                group.clearCheck();
            } else if (R.id.rb_car_type == checkedId) {
                startActivityForResult(new Intent(getActivity(), SelectCarTypeActivity.class), REQUEST_CAR_TYPE);
                group.clearCheck();
            }

        }
    };

    /**
     * Holds every loaded row across pages. It is cleared on reset and set to null in onDestroy, so
     * the view callbacks check for null.
     */
    private QuickAdapter<SourceListBundle.SourceListItem> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a second onCreateView returns the same
        // hierarchy. The listeners, adapter and presenter are then set up only once.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.source_tab_find_fragment, null);
            // Adds the empty view into rootView unless the layout already contains one, and keeps
            // a reference so the show methods can toggle it.
            addEmptyView();
            rg_tab = (RadioGroup) rootView.findViewById(R.id.rg_tab);
            rg_tab.setOnCheckedChangeListener(mOnCheckedChangeListener);
            listview1 = (PullToRefreshListView) rootView.findViewById(R.id.listview1);

            // Reaching the last visible row requests the next page. The refresh indicator is ended
            // at once, since no pull gesture started it.
            listview1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Log.i(TAG,"### onLastItemVisible");
                    presenter.loadMore();
                    listview1.onRefreshComplete();
                }
            });
            // A pull gesture reloads from page 1 with the current filter. The indicator is ended
            // in bindListView once a page arrives.
            listview1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    Log.i(TAG,"### onRefresh");
                    presenter.loadDataByFilter();
                }
            });

            rb_address_begin = (RadioButton) rootView.findViewById(R.id.rb_address_begin);
            rb_address_end = (RadioButton) rootView.findViewById(R.id.rb_address_end);
            rb_car_type = (RadioButton) rootView.findViewById(R.id.rb_car_type);

            // The adapter must exist before the presenter starts: firstLoadData immediately calls
            // clearListView and, on response, bindListView.
            initListView();

            // Until the first page arrives, the filter bar and empty view show and the list is
            // hidden.
            showEmptyView();

            presenter = new GoodsSourceTabFindPresenter(this);
            presenter.firstLoadData(getActivity());
        }
        return rootView;
    }

    private void addEmptyView() {
        if (rootView.findViewById(R.id.empty_view1) == null) {
            emptyView1 = GoodSourceEmptyViewHelper.addEmptyView(rootView);
        }
    }

    private void initListView() {
        listview1.setOnItemClickListener(mOnItemClickListener_list);
        // Binds one row. Null items leave the recycled row's old content in place.
        adapter = new QuickAdapter<SourceListBundle.SourceListItem>(getActivity(), R.layout.source_tab_find_fragment_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final SourceListBundle.SourceListItem item) {
                if (item != null) {
                    helper.setText(R.id.textview_address_begin1, item.fromCity);
                    helper.setText(R.id.textview_address_begin2, item.fromRegion);

                    helper.setText(R.id.textview_address_end1, item.toCity);
                    helper.setText(R.id.textview_address_end2, item.toRegion);


                    // Builds the goods text as "type weight[-max]吨", with any unit on the inputs
                    // stripped and added once. Example: goodsType "X", goodsWeight "10吨",
                    // goodsWeightMax "20吨" gives "X 10-20吨"; only a max of "20吨" gives "20吨". With
                    // all three fields empty, the text is empty and the view is hidden.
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
                    boolean productShowed = sb.length() != 0;
                    helper.setVisible(R.id.textview_car_type, productShowed);
                    helper.setText(R.id.textview_car_type, sb.toString());

                    // Reuses the builder for the car text, which follows the same pattern with
                    // "米": carStructRequire "A" and carLengthMin "9.6" with no max give "A 9.6米".
                    sb.setLength(0);
                    if(!TextUtils.isEmpty(item.carStructRequire)){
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
                    productShowed = sb.length() != 0;
                    helper.setVisible(R.id.textview_car_length, productShowed);
                    helper.setText(R.id.textview_car_length, sb.toString());


                    helper.setText(R.id.textview_location, item.fromAddress);
                    helper.setText(R.id.textview_time, item.releaseTime);
                    // The source label is prefixed with "信息来源：" through a format string.
                    helper.setText(R.id.textview_source, String.format("信息来源：%s", item.dataSources));
                }
            }
        }
        ;
        listview1.setAdapter(adapter);
    }

    private GoodsSourceTabFindPresenter presenter;


    @Override
    public void onDestroy() {
        // Dropping the adapter makes late network callbacks skip list updates, because
        // bindListView, clearListView and the click listener all check it.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS_START && resultCode == Activity.RESULT_OK && data != null) {
            GoodsAreaBundleBean.GoodsAreaBean[] goodsArea = GoodsAreaHelper.getGoodsAreaBeanBean(data);
            String[] arr = GoodsAreaHelper.getPointAndLevel(goodsArea);

            // When the helper gives null or not exactly three entries, a fixed point "0", level
            // "1" and the default start label are used instead, so the filter and label are always
            // set before reloading.
            if (arr == null || arr.length != 3) {
                arr = new String[]{"0", "1", getString(R.string.start_address)};
            }

            presenter.setStartPoint(arr[0]);
            presenter.setStartLevel(arr[1]);

            showStartAddressName(arr[2]);
            loadDataByFilter();
        } else if (requestCode == REQUEST_ADDRESS_END && resultCode == Activity.RESULT_OK && data != null) {
            GoodsAreaBundleBean.GoodsAreaBean[] goodsArea = GoodsAreaHelper.getGoodsAreaBeanBean(data);
            String[] arr = GoodsAreaHelper.getPointAndLevel(goodsArea);

            // Same fallback as for the start area, with the default end label.
            if (arr == null || arr.length != 3) {
                arr = new String[]{"0", "1", getString(R.string.end_address)};
            }
            presenter.setEndPoint(arr[0]);
            presenter.setEndLevel(arr[1]);

            showEndAddressName(arr[2]);
            loadDataByFilter();
        } else if (requestCode == REQUEST_CAR_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            // Both filters are cleared first, so an extra missing from the result removes the
            // earlier choice instead of keeping it.
            presenter.setCar_type(null);
            presenter.setCar_length(null);

            if (data.hasExtra("car_type")) {
                presenter.setCar_type((CarTypeBundle.CarType) data.getSerializableExtra("car_type"));
            }
            if (data.hasExtra("car_length")) {
                presenter.setCar_length((CarLengthBundle.CarLength) data.getSerializableExtra("car_length"));
            }
            // With neither filter set, the button shows the default label "车型车长". Otherwise it
            // shows the type name, a line break when both are set, then the length name.
            if (presenter.getCar_type() == null && presenter.getCar_length() == null) {
                rb_car_type.setText("车型车长");
            } else {
                StringBuilder sb = new StringBuilder();
                if (presenter.getCar_type() != null) {
                    sb.append(presenter.getCar_type().name);
                }
                if (presenter.getCar_type() != null && presenter.getCar_length() != null) {
                    sb.append("\n");
                }
                if (presenter.getCar_length() != null) {
                    sb.append(presenter.getCar_length().name);
                }

                if (sb.length() > 0) {
                    rb_car_type.setText(sb.toString());
                }
            }

            loadDataByFilter();
        } else {
            // Results that were cancelled or came without data, and other request codes, change no
            // filter and trigger no reload.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void loadDataByFilter() {
        presenter.loadDataByFilter();
    }

    /**
     * Hides the filter bar, the empty view and the list alike.
     */
    @Override
    public void showNullView() {
        if (rg_tab != null) {
            rg_tab.setVisibility(View.GONE);
        }
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.GONE);
        }
        if (listview1 != null) {
            listview1.setVisibility(View.GONE);
        }

    }

    @Override
    public void showEmptyView() {
        if (rg_tab != null) {
            rg_tab.setVisibility(View.VISIBLE);
        }
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.VISIBLE);
        }
        if (listview1 != null) {
            listview1.setVisibility(View.GONE);
        }
    }

    @Override
    public void showListView() {
        if (rg_tab != null) {
            rg_tab.setVisibility(View.VISIBLE);
        }
        if (emptyView1 != null) {
            emptyView1.setVisibility(View.GONE);
        }
        if (listview1 != null) {
            listview1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ProgressDialogIndicator getProgressDialogIndicator() {
        return null;
    }

    @Override
    public void bindListView(List<SourceListBundle.SourceListItem> list) {
        // Ends the pull-to-refresh indicator for both reloads and next-page loads.
        onRefreshComplete();
        if (adapter != null) {
            // Appends rather than replaces, so pages pile up; only the presenter's clearListView
            // on reset empties the list. The empty view shows when the list is still empty after
            // appending.
            adapter.addAll(list);
            if (adapter.getCount() == 0) {
                showEmptyView();
            } else {
                showListView();
            }
        }
    }

    private void onRefreshComplete() {
        if (listview1 != null) {
            // Posted to the list's message queue, so the indicator is ended on a later pass of the
            // UI loop instead of within the current call.
            listview1.post(new Runnable() {
                @Override
                public void run() {
                    listview1.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void clearListView() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Called both by the presenter after reverse geocoding and by onActivityResult after a manual
     * pick; the later call sets the text last.
     */
    @Override
    public void showStartAddressName(String startAddressName) {
        rb_address_begin.setText(startAddressName);
    }

    @Override
    public void showEndAddressName(String startAddressName) {
        // Sets the end-area button, whatever the parameter is called.
        rb_address_end.setText(startAddressName);
    }


    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int Position, long id) {
            if (adapter != null) {
                // The clicked position is shifted down by one before indexing the adapter, so a
                // click at position 0, or past the last row, gets no item.
                int position = Position - 1;
                int count = adapter.getCount();
                if (position >= 0 && position < count) {
                    final SourceListBundle.SourceListItem item = adapter.getItem(position);

                    // The detail is reached only through this server check for the row's data
                    // source code; nothing happens until it answers.
                    AuthLogic.isUserAuthComplete(getActivity(), item.dataSourcesCode, null, new CommonCallback<GoodsSourceAuthStatus>() {
                        @Override
                        public void onSuccess(GoodsSourceAuthStatus bean, CommonMessage message, String response) {
                            final Activity activity = getActivity();
                            // A null activity means the fragment is no longer attached, so neither
                            // the dialog nor the detail screen is opened.
                            if (activity != null) {
                                if (!bean.isAuthSuccess()) {//认证未通过
                                    alertUserHasToAuth(bean);
                                } else {
                                    goPage_detail(item);
                                }
                            }
                        }
                    });
                }

            }
        }
    };

    private void alertUserHasToAuth(GoodsSourceAuthStatus bean) {
        new AlertDialog.Builder(getContext())
                .setMessage("查看货源详情需要进行资料认证")
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the authentication screen and finishes the host activity. "取消"
                        // only closes the dialog.
                        startActivity(new Intent(getActivity(), AuthenMainActivity.class));
                        getActivity().finish();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void goPage_detail(SourceListBundle.SourceListItem item) {
        // The detail screen gets the row's data source code and name, unique code and goods source
        // id as extras.
        startActivity(new Intent(getActivity(), GoodsSourceDetailActivity.class)
                .putExtra("DATA_SOURCES_CODE", item.dataSourcesCode)
                .putExtra("DATA_SOURCES", item.dataSources)
                .putExtra("ONLY_CODE", item.onlyCode)
                .putExtra("GOODS_SOURCE_ID", item.goodsSourceId));
    }
}
