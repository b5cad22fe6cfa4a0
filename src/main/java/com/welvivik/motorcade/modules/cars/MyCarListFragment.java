/*
 * Shows the user's vehicles as a paged list under a header of today's counts (online cars, total
 * cars, mileage), and refreshes both every minute while the fragment is started.
 * loadCarListDataMore fetches one page at a time and appends it to the adapter, advancing
 * currentPagePostion only when the response is for the page that directly follows it; scrolling to
 * the end or tapping the footer asks for the next page. A static handler runs two
 * self-rescheduling one-minute timers: one reloads the counts, the other fetches every loaded row
 * again in one request and replaces the adapter contents. Event-bus events and an OK result from
 * the detail screen reset the list to page one, and some of them also reload the counts.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.carlist.CarInfoAndAddress;
import com.welvivik.motorcade.modules.cars.carlist.MyCarListAdapter1;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.entity.TodayStatis;
import com.welvivik.motorcade.modules.cars.events.CarNumberChangedEvent;
import com.welvivik.motorcade.modules.cars.events.CarStateChangeEvent;
import com.welvivik.motorcade.modules.cars.events.SetCurrentCarEvent;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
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

/**
 * 描述：车辆列表
 */

public class MyCarListFragment extends TitlebarFragment {
    private static final String TAG = MyCarListFragment.class.getSimpleName();

    private IMyCarListView iMyCarListView;

    private RecyclerView recyclerview1;

    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;

    private TextView textview_online, textview_total, textview_today_trip;

    //添加车辆的请求码
    private static final int REQUEST_CODE_ADD_CAR = 1;
    /**
     * Set to null in onDestroy, so each asynchronous callback checks it before touching the list.
     */
    private MyCarListAdapter1 adapter;
    /**
     * The page request in flight; starting a new page load cancels it, so this method has at most
     * one page request pending.
     */
    private OkNetCall commonRequest;
    private static final int REQUEST_CODE_CAR_DETAIL = 2;
    /**
     * Total row count from the latest page response; reset to 0 when the list is reloaded.
     */
    public int maxRowCount;
    /**
     * Number of pages already appended (0 = none yet). The next request asks for this value plus
     * one.
     */
    public int currentPagePostion = 0;
    /**
     * Page count reported by the server. While it is 0 (nothing received yet), paging is not
     * limited.
     */
    public int pageTotal;
    private static final int MESSAGE_CODE_LOAD_TODAY_CAR_INFO = 1;
    private static final int MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS = 2;
    /**
     * 60 * 1000 ms = one minute, the period of both handler timers.
     */
    private static final long INTERVAL = 60*1000;

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof IMyCarListView) {
            // Stays null when the host activity does not implement the interface.
            iMyCarListView = (IMyCarListView) activity;
        }
        super.onAttach(activity);
    }

    /**
     * 描述：清空并重新加载车辆列表
     */
    private void enableReloadDataFlag() {
        LogUtil.d(TAG, "## enableReloadDataFlag");
        // Unlike loadCarListData, this tolerates a null adapter and leaves maxRowCount unchanged
        // before reloading page one.
        if (adapter != null)
            this.adapter.clear();
        currentPagePostion = 0;
        loadCarListDataMore(currentPagePostion);
    }

    /**
     * 加载下一页车辆列表
     */
    private void loadCarListDataMore(final int postion) {
        // Pages are 1-based, so a position of 0 requests page 1; with two pages shown (position 2)
        // it requests page 3.
        int nextPostion = postion + 1;
        LogUtil.d(TAG, "invoke loadCarListDataMore nextPostion=" + nextPostion);

        if (commonRequest != null) {
            commonRequest.cancel();
        }

        // The progress indicator is handed to the request; only success is handled here, so a
        // failed page leaves the list and the position unchanged.
        commonRequest = CarWebRequest.queryRealTimeCarList(getActivity(), null, nextPostion, mProgressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {

            @Override
            public void onSuccess(RealTimeCarListBundle realTimeCarListBundle, CommonMessage commonMessage, String allResponseString) {
                // Ignores responses that arrive after the fragment has been detached from its
                // activity.
                if (getActivity() != null) {
                    maxRowCount = realTimeCarListBundle.total;
                    pageTotal = realTimeCarListBundle.page_total;
                    // Appends only the page that directly follows the one last shown. Example: the
                    // list is reset to 0 while a request for page 3 is pending; 3 != 0 + 1, so the
                    // stale page is dropped.
                    if (nextPostion == currentPagePostion + 1) {
                        currentPagePostion = nextPostion;
                        if (adapter != null) {
                            adapter.addAll(parseFromCarInfoList(realTimeCarListBundle.list));
                            // Once the last page is in (for example position 3 of pageTotal 3),
                            // the footer switches to its no-more state. A pageTotal of 0 never
                            // triggers this.
                            if (pageTotal != 0 && currentPagePostion >= pageTotal) {
                                if (adapter.footer != null) {
                                    adapter.footer.loadMoreFooterView.setstate_no_more();
                                }
                            }
                            // Each appended page queues another delayed address refresh.
                            // Duplicates collapse, because the handler removes pending messages of
                            // that type when one fires.
                            startLoopRefresh();
                        }

                    }
                }
            }


        });
    }


    /**
     * Asks for page 1 with a page size equal to the number of rows already loaded, so one response
     * covers the whole visible list. For example, 60 loaded rows give one request of size 60. The
     * result replaces the adapter contents only if it is non-empty; a null or empty result keeps
     * the old rows. The paging fields are not touched.
     */
    private void loadThatRealtimeAddress(int pageSize) {
        CarWebRequest.queryRealTimeCarListToRefresh(getContext(), null, 1, pageSize, null, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle realTimeCarListBundle, CommonMessage commonMessage, String allResponseString) {
                if (adapter != null) {
                    if (realTimeCarListBundle != null && realTimeCarListBundle.list != null && realTimeCarListBundle.list.size() > 0) {
                        adapter.clear();
                        adapter.addAll(parseFromCarInfoList(realTimeCarListBundle.list));
                        adapter.notifyDataSetChanged();
                    }
                }
            }


        });
    }

    /**
     * 描述：开启每分钟刷新车辆地址
     */
    private void startLoopRefresh() {

        LogUtil.d(TAG, "## startLoopRefresh");
        // Queues a single delayed message. The repetition comes from the handler calling this
        // method again each time the message fires.
        myHandler.sendMessageDelayed(myHandler.obtainMessage(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS), INTERVAL);
    }

    public void onStop() {

        // Stops both timers while the fragment is not visible; onStart arms them again.
        myHandler.removeMessages(MESSAGE_CODE_LOAD_TODAY_CAR_INFO);
        stopLoopRefresh();
        super.onStop();

    }

    /**
     * Requests the next page when the list is scrolled to its end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Log.d(TAG, "onLoadNextPage  ");
            //当更多页数据的时候,或者第一页的时候,才能滚动加载。
            if (pageTotal == 0 || currentPagePostion < pageTotal) {
                loadCarListDataMore(currentPagePostion);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are still handled while the
        // fragment is stopped. The subscribers run on the main thread.
        EventBusManager.register(this);
    }

    /**
     * Unwraps rows back into plain list items, keeping their order; it is the reverse of
     * parseFromCarInfoList.
     */
    private List<RealTimeCarListBundle.CarInfoItem> parseToCarInfoList(List<CarInfoAndAddress> listFrom) {
        List<RealTimeCarListBundle.CarInfoItem> list = new ArrayList<>(listFrom.size());
        for (int i = 0; i < listFrom.size(); i++) {
            CarInfoAndAddress carInfoAndAddress = listFrom.get(i);
            list.add(carInfoAndAddress.carInfoItem);

        }
        return list;
    }

    /**
     * Wraps each server item with its car id and passes null for the third constructor argument.
     * Order and size are preserved.
     */
    private List<CarInfoAndAddress> parseFromCarInfoList(List<RealTimeCarListBundle.CarInfoItem> listFrom) {
        List<CarInfoAndAddress> list = new ArrayList<>(listFrom.size());
        for (int i = 0; i < listFrom.size(); i++) {
            RealTimeCarListBundle.CarInfoItem carInfoItem = listFrom.get(i);
            list.add(new CarInfoAndAddress(carInfoItem.carId, carInfoItem, null));

        }
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached. When the view is recreated, the existing list is reused and
        // initData does not run again.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.mycar_list_fragment, null);
            recyclerview1 = (RecyclerView) rootView.findViewById(R.id.listview1);
            recyclerview1.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            recyclerview1.addItemDecoration(new DividerItemDecoration(getContext(),
                    DividerItemDecoration.VERTICAL));
            // Item changes do not resize the RecyclerView itself, which lets it skip a full layout
            // pass.
            recyclerview1.setHasFixedSize(true);
            recyclerview1.addOnScrollListener(mOnScrollListener);
            textview_online = (TextView) rootView.findViewById(R.id.textview_online);
            textview_total = (TextView) rootView.findViewById(R.id.textview_total);
            textview_today_trip = (TextView) rootView.findViewById(R.id.textview_today_trip);

            //车主认证申诉进度
            Button btn_appeal = (Button) rootView.findViewById(R.id.btn_appeal);
            btn_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "cheliang_renzheng", "查看车主认证进度");
                    // Opens the appeal-progress web page in WebviewActivity, with the current
                    // user's token and team id added as query parameters.
                    startActivity(new Intent(getActivity(), WebviewActivity.class)
                            .putExtra("url", "http://itg.example:18080/driverh5/car-ownerCertification/complaintProgress.html?token=" + UserInfoManager.getCurrentUserBaseInfo().getToken() + "&teamId=" + UserInfoManager.getCurrentTeamId())
                            .putExtra("isNeedHardWare", true)
                            .putExtra("title", "车辆认证申诉进度")
                    );
                }
            });

            // These run before initData: loadCarListData calls adapter.clear() and hands
            // mProgressDialogIndicator to the request, and onStart later uses myHandler.
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            adapter = new MyCarListAdapter1(true, mLoadMoreFooterViewOnClickListener1);
            recyclerview1.setAdapter(adapter);
            adapter.setOnItemClickListener(mOnRecyclerViewItemClick1);
            myHandler = new MyHandler(this);
            showTitlebarRightButton();

            initData();


        }
        return rootView;
    }

    private void initData() {
        // The first list page and the counts load immediately; the timers armed in onStart repeat
        // them a minute later.
        loadCarListData();
        loadTodayCarInfo();
    }

    private MyHandler myHandler;

    /**
     * Static, and it reaches the fragment only through SafeHandler; a message is skipped whenever
     * getInnerObject returns null.
     */
    private static class MyHandler extends SafeHandler<MyCarListFragment> {

        public MyHandler(MyCarListFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getInnerObject() != null) {
                MyCarListFragment myCarListFragment = getInnerObject();
                if (msg.what == MESSAGE_CODE_LOAD_TODAY_CAR_INFO) {
                    // Drops any queued duplicate, reloads the counts, then queues itself again,
                    // forming a one-minute loop that only removeMessages in onStop ends.
                    this.removeMessages(MESSAGE_CODE_LOAD_TODAY_CAR_INFO);
                    myCarListFragment.loadTodayCarInfo();
                    this.sendMessageDelayed(this.obtainMessage(MESSAGE_CODE_LOAD_TODAY_CAR_INFO), INTERVAL);
                }
                if (msg.what == MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS) {
                    this.removeMessages(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS);
                    LogUtil.d(TAG, "#handleMessage MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS");
                    // The address loop continues only while the list has rows. When it is empty
                    // the chain stops until a page load calls startLoopRefresh again.
                    if (myCarListFragment.adapter != null && myCarListFragment.adapter.getList() != null && myCarListFragment.adapter.getList().size() > 0) {
                        myCarListFragment.loadThatRealtimeAddress(myCarListFragment.adapter.getList().size());
                        myCarListFragment.startLoopRefresh();
                    }


                }
                super.handleMessage(msg);
            }
        }
    }

    private void showTitlebarRightButton() {
        //右侧按钮：搜索、添加车辆
        getTitlebar().showTwoRightImageButton(R.drawable.ic_search, R.drawable.ic_plus, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengUtils.onEvent(getActivity(), "cheliang_sousuo", "车辆列表搜索按钮");
                        goPage_searchCar();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengUtils.onEvent(getActivity(), "cheliang_tianjia", "点击添加车辆按钮");
                        goPage_addCar();
                    }
                });
    }

    private void goPage_searchCar() {
        UmengUtils.onEvent(getActivity(), "cheliang-1", "点击【搜索】");
        Intent intent = new Intent(getActivity(), SearchCarActivity.class);
        startActivity(intent);
    }

    /**
     * 描述：进入页面：添加车辆
     */
    private void goPage_addCar() {
        Intent intent = new Intent(getActivity(), AddCarActivity.class);
        // Launched for a result under REQUEST_CODE_ADD_CAR.
        startActivityForResult(intent, REQUEST_CODE_ADD_CAR);
    }


    public void onDestroy() {
        EventBusManager.unregister(this);
        if (mProgressDialogIndicator != null)
            mProgressDialogIndicator.release();

        // Releasing the adapter makes late network callbacks and handler messages skip their list
        // updates.
        adapter = null;
        super.onDestroy();
    }

    /**
     * 更新标题栏并开启定时刷新
     */
    public void onStart() {
        getTitlebar().setTitle(R.string.title_my_car);
        // The first timed reload of the counts comes one minute after start; the immediate load
        // happens in initData.
        this.myHandler.sendMessageDelayed(myHandler.obtainMessage(MESSAGE_CODE_LOAD_TODAY_CAR_INFO), INTERVAL);
        startLoopRefresh();
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Needs the adapter created in onCreateView. It resets paging and the total, empties the list,
     * and then requests page 1.
     */
    private void loadCarListData() {
        currentPagePostion = 0;
        maxRowCount = 0;
        adapter.clear();
        loadCarListDataMore(currentPagePostion);

    }

    private void stopLoopRefresh() {
        LogUtil.d(TAG, "## stopLoopRefresh");
        // Pending address refreshes are removed only when the adapter holds rows; with an empty
        // list nothing is removed.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (myHandler != null) {
                myHandler.removeMessages(MESSAGE_LOOP_REFRESH_ALL_CAR_ADDRESS);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the detail screen reloads both the counts and the list from page one;
        // other results fall through to the superclass.
        if (requestCode == REQUEST_CODE_CAR_DETAIL && resultCode == Activity.RESULT_OK) {
            //从车辆详情返回后刷新统计和车辆列表
            loadTodayCarInfo();
            loadCarListData();


        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 描述：当前车辆改变
     *
     * @param ev
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetCurrentCarEvent ev) {
        LogUtil.d(TAG, "收到事件： 当前车辆被改变");
        if (ev != null) {
            ev.getCarId();

            // Any non-null event empties the list and loads it again from page one.
            enableReloadDataFlag();

        }
    }

    /**
     * 描述：车辆数量或车牌号改变
     *
     * @param ev
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCarNumberChanged(CarNumberChangedEvent ev) {
        // Only flags 1 and 2 trigger a reload of the list and the counts; the plate-edit screen
        // posts flag 2.
        if (ev.getFlag() == 1 || ev.getFlag() == 2) {
            loadCarListData();
            loadTodayCarInfo();
            LogUtil.d("dudu", "onEventCarNumberChanged");

        }
    }
    /**
     * 描述：车辆状态改变
     *
     * @param ev
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCarChanged(CarStateChangeEvent ev) {
        // Every state change reloads the list from page one; the counts are left alone.
        loadCarListData();
    }


    /**
     * 描述：加载车辆运营情况统计接口
     *
     */
    private void loadTodayCarInfo() {
        // On a null body it alerts. When the total is 0 it opens the add-vehicle screen with the
        // noneCarToAddCar flag set. Otherwise it fills the three counters.
        CarWebRequest.queryOperateStatisToday(getActivity(), null, new CommonCallback<TodayStatis>() {
            @Override
            public void onSuccess(TodayStatis todayMTLCCar, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if ( todayMTLCCar == null) {
                    alert("加载失败");
                } else {
                    if (todayMTLCCar.totalCarNum == 0) {
                        Intent intent = new Intent(getActivity(), AddCarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("noneCarToAddCar", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_ADD_CAR);

                    } else {
                        textview_online.setText("" + todayMTLCCar.onlineCar);
                        textview_total.setText("" + todayMTLCCar.totalCarNum);
                        textview_today_trip.setText("" + todayMTLCCar.mileAgeTotal);
                    }
                }
            }



        });
    }

    private OnRecyclerViewItemClick<CarInfoAndAddress> mOnRecyclerViewItemClick1 = new OnRecyclerViewItemClick<CarInfoAndAddress>() {


        @Override
        public void onItemClick(int positon, CarInfoAndAddress item) {
            if (item != null) {
                UmengUtils.onEvent(getActivity(), "cheliang_xiangqing", "车辆列表查看车辆详情");
                // Opens the detail screen for a result, passing the car id and the row's authority
                // value; an OK result triggers the reload in onActivityResult.
                MyCarListFragment.this.startActivityForResult(new Intent(MyCarListFragment.this.getActivity(), MyCarDetailActivity.class).putExtra("carId", item.carId).putExtra("authority", item.carInfoItem.authority), REQUEST_CODE_CAR_DETAIL);
            }
        }


    };

    private View.OnClickListener mLoadMoreFooterViewOnClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the scroll listener, a footer tap loads the next page without checking
            // pageTotal.
            loadCarListDataMore(currentPagePostion);

        }
    };


}
