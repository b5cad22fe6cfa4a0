/*
 * Shows the user's cars page by page in a list for real-time monitoring, and opens the monitoring
 * map for a tapped or chosen car. Pages come from CarWebRequest.queryRealTimeCarList and are
 * appended to the adapter, with the next page requested by the scroll listener or the footer
 * click. MyHandler runs two one-minute loops: one reloads today's statistics, and the other
 * refetches every loaded row in a single request to refresh positions. onResume restarts the list
 * from page 1, onStart starts both loops and onStop cancels them. EventBus events received between
 * onCreate and onDestroy trigger reloads or open the map.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.AddCarActivity;
import com.welvivik.motorcade.modules.cars.IMyCarListView;
import com.welvivik.motorcade.modules.cars.SearchCarActivity;
import com.welvivik.motorcade.modules.cars.carlist.CarInfoAndAddress;
import com.welvivik.motorcade.modules.cars.carlist.MyCarListAdapter1;
import com.welvivik.motorcade.modules.cars.carlist.MyCarRealtimeInfoCallback1;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.entity.TodayStatis;
import com.welvivik.motorcade.modules.cars.events.CarNumberChangedEvent;
import com.welvivik.motorcade.modules.cars.events.CarStateChangeEvent;
import com.welvivik.motorcade.modules.cars.events.SetCurrentCarEvent;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.monitoring.beans.ChoiceCarEvent;
import com.welvivik.motorcade.modules.subscribe.logic.EndlessRecyclerOnScrollListener;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.recyclerview.OnRecyclerViewItemClick;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCarListFragment_Monitor extends TitlebarFragment {

    private static final String TAG = MyCarListFragment_Monitor.class.getSimpleName();

    /**
     * Both codes are checked in onActivityResult, and a RESULT_OK for either reloads the list from
     * page 1.
     */
    private static final int REQUEST_CODE_ADD_CAR = 1;
    private static final int REQUEST_CODE_CAR_DETAIL = 2;

    /**
     * 60 * 1000 ms is one minute, the delay shared by both handler loops.
     */
    private static final long INTERVAL = 60 * 1000;

    /**
     * Values for Message.what, dispatched in MyHandler.handleMessage.
     */
    private static final int MESSAGE_CODE_LOAD_TODAY_CAR_INFO = 1;
    private static final int MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS = 2;

    private View rootView;  //view
    private RecyclerView recyclerview1;
    private MyCarListAdapter1 adapter;

    private MyHandler myHandler;
    private ProgressDialogIndicator mProgressDialogIndicator;

    private RelativeLayout rl_search;
    //请求对象
    private OkNetCall commonRequest;

    /**
     * Row total from the last page response, stored but not read elsewhere in this class.
     */
    public int maxRowCount;

    /**
     * Page count from the last response; 0 means no page has been received yet.
     */
    public int pageTotal;

    /**
     * Last page appended to the adapter, 1-based; 0 means the list is empty and the next request
     * asks for page 1.
     */
    public int currentPagePostion = 0;

    @Override
    public void onAttach(Activity activity) {
        // Set only when the host activity implements the interface; otherwise the field stays
        // null.
        if (activity instanceof IMyCarListView) {
            iMyCarListView = (IMyCarListView) activity;
        }
        super.onAttach(activity);
    }

    private IMyCarListView iMyCarListView;

    View.OnClickListener OnListMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UmengUtils.onEvent(getActivity(), "jiankong_liebiao_ditu", "实时监控列表模式下切换地图");
            Intent intent = new Intent(getActivity(), MonitorMapActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener OnSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UmengUtils.onEvent(getActivity(), "jiankong_sousuo", "实时监控列表模式下搜索车辆");
            Intent intent = new Intent(getActivity(), SearchCarActivity.class);
            startActivity(intent);
        }
    };
    //更多
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Log.d(TAG, "onLoadNextPage  ");
            // A pageTotal of 0 (nothing loaded yet) always allows a load; e.g. with pageTotal 3
            // and page 3 already appended, scrolling requests nothing.
            if (pageTotal == 0 || currentPagePostion < pageTotal) {
                loadCarListDataMore(currentPagePostion);
            }
        }

    };

    /**
     * Unwraps each list row back into its server item, keeping the order.
     */
    private List<RealTimeCarListBundle.CarInfoItem> parseToCarInfoList(List<CarInfoAndAddress> listFrom) {
        List<RealTimeCarListBundle.CarInfoItem> list1 = new ArrayList<RealTimeCarListBundle.CarInfoItem>(listFrom.size());
        for (int i = 0; i < listFrom.size(); i++) {
            CarInfoAndAddress carInfoAndAddress = listFrom.get(i);
            list1.add(carInfoAndAddress.carInfoItem);
        }
        return list1;
    }

    /**
     * 车辆列表点击item
     */
    private OnRecyclerViewItemClick<CarInfoAndAddress> mOnRecyclerViewItemClick1 = new OnRecyclerViewItemClick<CarInfoAndAddress>() {
        @Override
        public void onItemClick(int positon1, CarInfoAndAddress item) {
            UmengUtils.onEvent(getActivity(), "jiankong_liebiaoxiangqing", "列表内点击查看监控详情");
            // Rows without an item open nothing.
            if (item != null) {
                startActivity(new Intent(getActivity(), MonitorMapActivity.class)
                        .putExtra("carId", item.carId)
                        .putExtra("teamName", item.carInfoItem.teamName)
                        .putExtra("authority",item.carInfoItem.authority));
            }
        }
    };


    private View.OnClickListener mLoadMoreFooterViewOnClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the scroll listener, the footer click does not check pageTotal before
            // requesting the next page.
            loadCarListDataMore(currentPagePostion);
        }
    };


    /**
     * 加载更多
     *
     * @param postion
     */
    private void loadCarListDataMore(final int postion) {
        // Pages are 1-based, so a call with 0 requests page 1.
        final int nextPostion = postion + 1;
        LogUtil.d(TAG, "invoke loadCarListDataMore nextPostion=" + nextPostion);
        // Cancelling the previous call keeps at most one page request from this method in flight.
        if (commonRequest != null) {
            commonRequest.cancel();
        }
        commonRequest = CarWebRequest.queryRealTimeCarList(getActivity(), null, nextPostion,
                mProgressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {

                    @Override
                    public void onSuccess(RealTimeCarListBundle realTimeCarListBundle, CommonMessage commonMessage, String allResponseString) {
                        // The fragment is detached, so the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // Totals are stored from every response, even one whose page is then
                        // discarded below.
                        maxRowCount = realTimeCarListBundle.total;
                        pageTotal = realTimeCarListBundle.page_total;
                        // Only the page directly after the last appended one is added; e.g. if a
                        // reload resets the position to 0 while page 3 is pending, 3 ≠ 1 and that
                        // page is dropped.
                        if (nextPostion == currentPagePostion + 1) {
                            currentPagePostion = nextPostion;
                            if (adapter != null) {
                                adapter.addAll(parseFromCarInfoList(realTimeCarListBundle.list));

                                // E.g. pageTotal 2 and page 2 just appended gives 2 >= 2, so the
                                // footer shows that no more pages exist.
                                if (pageTotal != 0 && currentPagePostion >= pageTotal && adapter.footer != null) {
                                    adapter.footer.loadMoreFooterView.setstate_no_more();
                                }
                                // Each appended page queues another refresh message; handleMessage
                                // removes any queued duplicates when one fires.
                                startLoopRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Wraps each server item with its carId and a null address, keeping the order.
     */
    private List<CarInfoAndAddress> parseFromCarInfoList(List<RealTimeCarListBundle.CarInfoItem> listFrom) {
        List<CarInfoAndAddress> list1 = new ArrayList<CarInfoAndAddress>(listFrom.size());
        for (int i = 0; i < listFrom.size(); i++) {
            RealTimeCarListBundle.CarInfoItem carInfoItem = listFrom.get(i);
            list1.add(new CarInfoAndAddress(carInfoItem.carId, carInfoItem, null));
        }
        return list1;
    }


    /**
     * Asks for page 1 with a size equal to the number of loaded rows, so one call covers them all;
     * e.g. 45 rows gives page 1 of size 45. An empty or missing list in the response leaves the
     * current rows untouched.
     */
    private void loadThatRealtimeAddress(final int pageSize) {
        CarWebRequest.queryRealTimeCarListToRefresh(getContext(), null, 1, pageSize, null, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle realTimeCarListBundle, CommonMessage commonMessage, String allResponseString) {
                if (adapter != null && realTimeCarListBundle != null
                        && realTimeCarListBundle.list != null && realTimeCarListBundle.list.size() > 0) {
                    adapter.clear();
                    adapter.addAll(parseFromCarInfoList(realTimeCarListBundle.list));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 循环刷新地理位置
     */
    private void startLoopRefresh() {
        LogUtil.d(TAG, "## startLoopRefresh");
        // Queues a single message; the loop continues only because handleMessage calls this method
        // again.
        myHandler.sendMessageDelayed(myHandler.obtainMessage(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS),
                INTERVAL);
    }

    private void loadOneCarRealtime(String carId) {
        // The callback receives the adapter and writes the single car's result into it.
        CarWebRequest.queryOneRealTimeCar(getActivity(), carId,
                null,
                new MyCarRealtimeInfoCallback1(adapter)
        );
    }

    /**
     * Clears the list and reloads page 1; unlike loadCarListData it checks the adapter for null
     * and keeps maxRowCount.
     */
    private void enableReloadDataFlag() {
        LogUtil.d(TAG, "## enableReloadDataFlag");
        if (adapter != null) {
            adapter.clear();
        }
        currentPagePostion = 0;
        loadCarListDataMore(currentPagePostion);
    }


    @Override
    public void onStop() {
        // The statistics loop is always cancelled here, while the position loop is cancelled only
        // under the condition in stopLoopRefresh.
        myHandler.removeMessages(MESSAGE_CODE_LOAD_TODAY_CAR_INFO);
        stopLoopRefresh();
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive while the fragment is
        // stopped too.
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, adapter and handler are created once and reused whenever the view is
        // recreated; onStart and loadCarListData rely on the handler and adapter existing.
        if (rootView == null) {
            //公共的布局
            rootView = inflater.inflate(R.layout.mycar_list_fragment_monitor, null);
            rl_search = (RelativeLayout) rootView.findViewById(R.id.rl_search);
            rl_search.setOnClickListener(OnSearchClick);
            recyclerview1 = (RecyclerView) rootView.findViewById(R.id.listview1);
            recyclerview1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerview1.setHasFixedSize(true);
            recyclerview1.addOnScrollListener(mOnScrollListener);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            adapter = new MyCarListAdapter1(true, mLoadMoreFooterViewOnClickListener1);
            recyclerview1.setAdapter(adapter);
            adapter.setOnItemClickListener(mOnRecyclerViewItemClick1);
            myHandler = new MyHandler(MyCarListFragment_Monitor.this);

            // The single right button opens the monitoring map.
            getTitlebar().setRightImageButton(R.drawable.ic_showmap, OnListMapClick);
        }
        return rootView;
    }


    private void showTitlebarRightButton() {
        // Replaces the right side with two buttons, search and add car.
        getTitlebar().showTwoRightImageButton(R.drawable.ic_search, R.drawable.ic_plus,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengUtils.onEvent(getActivity(), "cheliang_sousuo", "车辆列表搜索按钮");
                        goPage_searchCar();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengUtils.onEvent(getActivity(), "cheliang_tianjia", "点击添加车辆按钮");
                        goPage_addCar();
                    }
                });
    }


    private void goPage_searchCar() {
        UmengUtils.onEvent(getActivity(), "cheliang-1", "点击【搜索】");

        startActivity(new Intent(getActivity(), SearchCarActivity.class));
    }

    private void goPage_addCar() {
        // The result returns to onActivityResult under REQUEST_CODE_ADD_CAR.
        startActivityForResult(new Intent(getActivity(), AddCarActivity.class), REQUEST_CODE_ADD_CAR);
    }


    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        // Pending callbacks check adapter for null before using it, so they do nothing after this
        // point.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume discards the pages already appended and starts again from page 1.
        loadCarListData();
    }

    @Override
    public void onStart() {
        getTitlebar().setTitle(R.string.title_realtimemonitor);
        // Sent without delay; the handler then repeats it every INTERVAL.
        myHandler.sendMessage(myHandler.obtainMessage(MESSAGE_CODE_LOAD_TODAY_CAR_INFO));
        startLoopRefresh();
        super.onStart();
    }

    private void loadCarListData() {
        currentPagePostion = 0;
        maxRowCount = 0;
        // Requires onCreateView to have run, since the adapter is used without a null check.
        adapter.clear();
        loadCarListDataMore(currentPagePostion);
    }


    /**
     * 停止循环刷新地理位置
     */
    private void stopLoopRefresh() {
        LogUtil.d(TAG, "## stopLoopRefresh");
        // The position loop is cancelled only when the adapter holds rows; an empty or null
        // adapter leaves a queued message in place.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (myHandler != null) {
                myHandler.removeMessages(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAR_DETAIL && resultCode == Activity.RESULT_OK) {
            loadCarListData();
        }
        // 新增车辆界面
        if (requestCode == REQUEST_CODE_ADD_CAR && resultCode == Activity.RESULT_OK) {
            loadCarListData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetCurrentCarEvent setCurrentCarEvent) {
        LogUtil.d(TAG, "收到事件： 当前车辆被改变");

        if (setCurrentCarEvent != null) {
            setCurrentCarEvent.getCarId();
            // Any non-null event reloads the list from page 1.
            enableReloadDataFlag();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCarNumberChanged(CarNumberChangedEvent carNumberChangedEvent) {
        // Only flag 1 reloads the list and today's statistics; other flags are ignored.
        if (1 == carNumberChangedEvent.getFlag()) {
            loadCarListData();
            loadTodayCarInfo();
        }
    }

    private void loadTodayCarInfo() {
        CarWebRequest.queryOperateStatisToday(getActivity(), null, new CommonCallback<TodayStatis>() {
            @Override
            public void onSuccess(TodayStatis todayStatis, CommonMessage commonMessage, String allResponseString) {
                // The statistics are not displayed by this callback; only a null result while the
                // activity is alive raises an alert.
                if (getActivity() != null
                        && !getActivity().isFinishing()
                        && todayStatis == null) {
                    alert("加载失败");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCarChanged(CarStateChangeEvent carStateChangeEvent) {
        // Every car state change reloads the list from page 1.
        loadCarListData();
    }


    /**
     * 选择车辆直接跳转到地图实施监控页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChoiceEvent(ChoiceCarEvent item) {
        // Uses the extras carId, teamId, teamName and carCode taken from the event, a different
        // set from the item click, which sends authority instead of teamId and carCode.
        startActivity(new Intent(getActivity(), MonitorMapActivity.class)
                .putExtra("carId", item.carId)
                .putExtra("teamId", item.teamId)
                .putExtra("teamName",item.teamName)
                .putExtra("carCode",item.carNumber)

        );
    }

    /**
     * 防止内存泄露，弱引用
     */
    private static class MyHandler extends SafeHandler<MyCarListFragment_Monitor> {

        public MyHandler(MyCarListFragment_Monitor myCarListFragment_monitor) {
            super(myCarListFragment_monitor);
        }


        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once no fragment is returned are dropped, which also ends both
            // loops.
            if (getInnerObject() != null) {
                MyCarListFragment_Monitor myCarListFragment = getInnerObject();
                //刷新车辆提醒信息
                if (msg.what == MESSAGE_CODE_LOAD_TODAY_CAR_INFO) {
                    // Clearing pending copies before rescheduling keeps at most one queued
                    // statistics message; e.g. an onStart message plus a queued one collapse into
                    // a single loop.
                    removeMessages(MESSAGE_CODE_LOAD_TODAY_CAR_INFO);
                    myCarListFragment.loadTodayCarInfo();
                    sendMessageDelayed(obtainMessage(MESSAGE_CODE_LOAD_TODAY_CAR_INFO), INTERVAL);
                }
                //刷新车辆列表的位置
                if (msg.what == MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS) {
                    removeMessages(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS);
                    LogUtil.d(TAG, "#handleMessage MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS");
                    // With no rows, nothing is rescheduled and the loop stops until the next
                    // appended page calls startLoopRefresh.
                    if (myCarListFragment.adapter != null
                            && myCarListFragment.adapter.getList() != null
                            && myCarListFragment.adapter.getList().size() > 0) {

                        myCarListFragment.loadThatRealtimeAddress(myCarListFragment.adapter.getList().size());
                        myCarListFragment.startLoopRefresh();
                    }
                }
                // Passes the message on to the superclass handler after the fragment-specific
                // handling.
                super.handleMessage(msg);
            }
        }
    }
}
