/*
 * Shows fleet vehicles on a map and switches between an all-cars view and a single-car monitoring
 * view with a detail panel. Network callbacks from MonitorLogic either draw directly or post
 * messages to the static MyHandler, which runs the mode switches on the main thread and only while
 * the fragment is visible. Both views go through setMapView, which filters coordinates, rebuilds
 * mAnnonMonitorBeans and keeps the annotations MapController returns; a tapped marker's tag
 * indexes that list. A Timer started in onCreate posts a single-car refresh every 30 seconds while
 * isStart is set and the fragment is not paused, and onDestroy cancels it. The authority value,
 * taken from the arguments or from a loaded car, decides whether monitoring and track replay can
 * be used.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.RealtimeCarInfo;
import com.welvivik.motorcade.modules.monitoring.beans.AnnonMonitorBean;
import com.welvivik.motorcade.modules.monitoring.beans.CarPolymerizeList;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusBean;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusListBean;
import com.welvivik.motorcade.modules.monitoring.beans.OneCarData;
import com.welvivik.motorcade.modules.monitoring.logic.MonitorLogic;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.NumberUtils;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.mapbar.map.Annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import map.DemoMapView;

public class MonitorMapFragment extends TitlebarFragment {
    /**
     * Message codes handled by MyHandler.handleMessage: 12 requests the selected car again, 13 and
     * 14 carry a result object to draw, and 15 returns to the all-cars view.
     */
    private static final int REALTIME_MONITOR = 12;
    private static final int REALTIME_MONITOR_LIST = 13;
    private static final int REALTIME_MONITOR_SINGLE = 14;
    private static final int REALTIME_LIST = 15;
    private static final int ADD_CAR = 11;

    private View rootview;
    private static final String TAG = "MonitorMainFragment";
    /**
     * Both the first delay and the period of the refresh timer, in milliseconds, so the first tick
     * comes 30 seconds after onCreate.
     */
    private static final int ITERVAL = 30000;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView replaces it each
     * time a fragment inflates a new root view, and the timer task and click listeners post to
     * whichever handler is current.
     */
    private static MyHandler mHandler;


    private RelativeLayout relSituation;
    private LinearLayout llTag;//编号详情，隐藏和显示
    private LinearLayout llBottomTag;
    private View viewShadow;//灰色阴影
    private ImageView btShowTag;
    private ImageView btZoomIn;
    private ImageView btZoomOut;
    private DemoMapView mapview;
    private LinearLayout llBottom;

    private String mCarId;
    private String mCarNumber;
    private String mTeamName;
    private String vin8;

    /**
     * Flipped by the monitor button, and set to true when the arguments or a loaded car carry
     * authority "1".
     */
    private boolean isOpen;//实时监控状态
    /**
     * Annotations returned by the latest MapController call; message 100 counts how many of them
     * lie inside the visible world rectangle.
     */
    private List<Annotation> annotations;
    private LinearLayout llCarNum;
    private TextView tv_carno;
    private TextView tv_teanName;

    private LinearLayout bottomRow2;
    private LinearLayout bottomRow3;


    /**
     * Each tap hides the tag detail area if it is visible and shows it otherwise.
     */
    View.OnClickListener OnShowTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (llTag.getVisibility() == View.VISIBLE) {
                llTag.setVisibility(View.GONE);
            } else {
                llTag.setVisibility(View.VISIBLE);
            }

        }
    };
    private LinearLayout btMonitor;
    private LinearLayout btReplay;
    private PopupWindow carListView;
    private TextView tvCarNumber;
    private TextView tvSituation;
    private TextView tvDistance;
    private TextView tvDriver1;
    private TextView tvDriver2;
    private TextView tvOil;
    private TextView tvSpeed;
    private TextView tvLocation;
    private TextView tvMonitor;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private OkNetCall commonRequest;
    /**
     * Fills the condition line from the first entry of the status request that getOneCarData
     * sends.
     */
    CommonCallback<CarStatusListBean> carStatusListCallBack = new CommonCallback<CarStatusListBean>() {
        @Override
        public void onSuccess(CarStatusListBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // The response can arrive after the fragment has left its activity; the views are then
            // left alone.
            if (getActivity() == null) {
                return;
            }
            // A null body, an empty list, a null first entry and an empty message all end in the
            // same "车况:无" text.
            if (messsageBodyObject == null) {
                tvSituation.setText("车况:无");
                return;
            }
            if (messsageBodyObject.list == null || messsageBodyObject.list.size() == 0) {
                tvSituation.setText("车况:无");
                return;
            }

            CarStatusBean carStatusBean = messsageBodyObject.list.get(0);
            if (carStatusBean == null) {
                tvSituation.setText("车况:无");
            } else {
                // The message and its time are joined with one space, so content A and time T show
                // "车况:A T".
                tvSituation.setText(TextUtils.isEmpty(carStatusBean.getMsgContent()) ? "车况:无" : "车况:" + carStatusBean.getMsgContent() + " " + carStatusBean.getHappenTime());
            }

        }

        @Override
        public boolean onFailure(int errCode, Exception e, CommonMessage commonMessage, String s) {
            return super.onFailure(errCode, e, commonMessage, s);
        }
    };


    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapview.mapZoomIn(btZoomIn, btZoomOut);
        }
    };

    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapview.mapZoomOut(btZoomIn, btZoomOut);
        }
    };
    /**
     * Marker data from the latest setMapView call, in the order handed to MapController;
     * clickMiddle uses a tapped annotation's tag as an index into this list.
     */
    List<AnnonMonitorBean> mAnnonMonitorBeans;
    /**
     * Set in onPause and cleared in onResume; the timer task posts nothing while it is true.
     */
    private boolean isPause;
    /**
     * True only after a single-car refresh has been requested; together with isPause it decides
     * whether a timer tick does anything.
     */
    private boolean isStart = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all view and network
     * work to the handler on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Example: once monitoring is opened isStart is true, so each 30-second tick posts
            // code 12 and the car is loaded again; ticks that fire while paused are dropped, not
            // queued.
            if (isStart && !isPause) {
                mHandler.sendEmptyMessage(REALTIME_MONITOR);
            }
        }
    };


    View.OnClickListener OnStituationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The status history opens only when a car is selected, and gets the display number
            // CarNumAndVin8Util builds from the plate and VIN8.
            if (!TextUtils.isEmpty(mCarId)) {
                Intent intent = new Intent(getActivity(), MonitorStatusListActivity.class);
                intent.putExtra("carId", mCarId);
                intent.putExtra("carNumber", CarNumAndVin8Util.carNumOrVin8(mCarNumber, vin8));
                startActivity(intent);
            }
        }
    };
    private Timer timer;
    View.OnClickListener OnMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MonitorStatusListActivity.class);
            intent.putExtra("carId", mCarId);
            intent.putExtra("carNumber", mCarNumber);
            startActivity(intent);
        }
    };


    /**
     * Reads the selected car and the authority from the arguments; with no carId, code 1 later
     * starts the all-cars view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCarId = bundle.getString("carId");
            mCarNumber = bundle.getString("carCode");
            bundle.getString("teamId");
            mTeamName = bundle.getString("teamName");
            authority = bundle.getString("authority");

            // A null authority becomes empty so the later equals("1") checks need no null guard.
            if (authority == null) {
                authority = "";
            }
            if (authority.equals("1")) {
                isOpen = true;
            }
        }
        mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
        // Reset so the timer does nothing until a single-car refresh begins.
        isStart = false;

        // The timer is scheduled here, before mHandler is created in onCreateView; its first tick
        // is 30 seconds later and is gated by isStart.
        timer = new Timer();
        timer.schedule(task, ITERVAL, ITERVAL);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and returned again when the view is recreated, so widget
        // lookups, listeners and the handler are set up only on the first call.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.activity_monitor_main_layout,null);
            mHandler = new MyHandler(this);

            mapview = (DemoMapView) rootview.findViewById(R.id.my_mapview);
            llCarNum =(LinearLayout) rootview.findViewById(R.id.ll_carNum);
            tv_carno= (TextView) rootview.findViewById(R.id.tv_carno);
            tv_teanName=(TextView) rootview.findViewById(R.id.tv_teanName);
            // The map view is given mHandler so it can post messages to it; marker taps go to
            // clickMiddle.
            mapview.setZoomHandler(mHandler);
            mapview.setOnClickAnnotation(clickMiddle);
            btShowTag = (ImageView) rootview.findViewById(R.id.iv_showtag);
            btShowTag.setOnClickListener(OnShowTagClick);
            btZoomOut = (ImageView) rootview.findViewById(R.id.iv_zoomout);
            btZoomOut.setOnClickListener(OnZoomoutClick);
            btZoomIn = (ImageView) rootview.findViewById(R.id.iv_zoomin);
            btZoomIn.setOnClickListener(OnZoominClick);
            llTag = (LinearLayout) rootview.findViewById(R.id.ll_tag);

            viewShadow = (View) rootview.findViewById(R.id.view_shadow);
            llBottomTag = (LinearLayout) rootview.findViewById(R.id.ll_bottom_info);

            tvCarNumber = (TextView) rootview.findViewById(R.id.tv_carnumber);
            tvSituation = (TextView) rootview.findViewById(R.id.tv_situation);
            relSituation = (RelativeLayout) rootview.findViewById(R.id.rel_situation);
            relSituation.setOnClickListener(OnStituationClick);
            tvDistance = (TextView) rootview.findViewById(R.id.tv_distance);
            tvDriver1 = (TextView) rootview.findViewById(R.id.tv_driver1);
            tvDriver2 = (TextView) rootview.findViewById(R.id.tv_driver2);
            tvOil = (TextView) rootview.findViewById(R.id.tv_oil);
            tvSpeed = (TextView) rootview.findViewById(R.id.tv_speed);
            tvLocation = (TextView) rootview.findViewById(R.id.tv_location);


            llBottom = (LinearLayout) rootview.findViewById(R.id.ll_bottom_tag);
            bottomRow2 = (LinearLayout) rootview.findViewById(R.id.row_2);
            bottomRow3 = (LinearLayout) rootview.findViewById(R.id.row_3);
            tvMonitor = (TextView) rootview.findViewById(R.id.textView6);
            btMonitor = (LinearLayout) rootview.findViewById(R.id.bt_monitor);
            btMonitor.setOnClickListener(OnRealTimeMonitorClick);
            btReplay = (LinearLayout) rootview.findViewById(R.id.bt_replay);
            btReplay.setOnClickListener(OnReplayClick);

        }
        return rootview;
    }

    /**
     * Cancelling the timer ends its thread, so no further refresh ticks are posted after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Holds the fragment through SafeHandler and drops every message when the fragment is gone or
     * not visible, so results that arrive while it is hidden are not drawn.
     */
    private static class MyHandler extends SafeHandler<MonitorMapFragment> {
        public MyHandler(MonitorMapFragment t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorMapFragment fragment = getInnerObject();
            if (fragment != null && fragment.isVisible()) {
                // Code 12 enters single-car mode and turns on timed refresh before requesting the
                // car's data.
                if (REALTIME_MONITOR == msg.what) {
                    fragment.isSignle = true;
                    fragment.isStart = true;
                    fragment.getOneCarData(fragment.mCarId);
                } else if (REALTIME_MONITOR_LIST == msg.what) {
                    if (msg.obj != null) {
                        CarPolymerizeList carLists = (CarPolymerizeList) msg.obj;
                        fragment.allCarToMap(carLists);
                    }
                } else if (REALTIME_LIST == msg.what) {
                    fragment.isSignle = false;
                    fragment.isStart = false;
                    fragment.getAllCarPosition();
                } else if (REALTIME_MONITOR_SINGLE == msg.what) {
                    if (msg.obj != null) {
                        OneCarData carLists = (OneCarData) msg.obj;
                        fragment.oneCarMonitor(carLists);
                    }
                } else if (msg.what == 1) {
                    if (TextUtils.isEmpty(fragment.mCarId)) {
                        fragment.isStart = false;
                        fragment.isSignle = false;
                        fragment.getAllCarPosition();
                        fragment.llBottomTag.setVisibility(View.GONE);
                        fragment.llBottom.setVisibility(View.GONE);
                    } else {
                        fragment.isSignle = true;
                        fragment.getOneCarData(fragment.mCarId);
                        fragment.isStart = true;
                    }
                } else if (msg.what == 100) {
                    LogUtil.d(TAG, "缩放了地图");
                    int count = 0;
                    List<Annotation> lists = fragment.annotations;
                    DemoMapView mapView = fragment.mapview;
                    Rect rect = mapView.getMapRenderer().getWorldRect();

                    if (lists != null && lists.size() > 0) {
                        boolean isCar = false;
                        for (int i = 0; i < lists.size(); i++) {
                            Point position = lists.get(i).getPosition();
                            LogUtil.d(TAG, "annotation位置::X:" + position.x + "   Y:" + position.y);
                            isCar = rect.contains(position.x, position.y);

                            if (isCar) {
                                count++;
                            }
                        }
                    }
                    LogUtil.d(TAG, "区域内数量::" + count);
                    fragment.tv_carno.setText(String.format("%s辆", count));
                }
            }

            super.handleMessage(msg);
        }
    }

    View.OnClickListener OnRealTimeMonitorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Monitoring needs authority "1"; any other value only opens a dialog saying the owner
            // is not in the current team. When allowed, each tap flips isOpen.
            if (!authority.equals("1")) {
                new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
            } else {

                isOpen = !isOpen;
                // Opening shows the detail panel, enters single mode, loads the car at once and
                // sets isStart so the timer keeps refreshing it every 30 seconds.
                if (isOpen) {
                    UmengUtils.onEvent(getActivity(), "jiankong_dituxiangqing_kaiqi", "点击开启监控按钮");
                    UmengUtils.onEvent(getActivity(), "jiankong_liebiaoxiangqing_kaiqi", "点击开启监控按钮");
                    tvMonitor.setText("关闭实时监控");
                    viewShadow.setVisibility(View.VISIBLE);
                    llBottomTag.setVisibility(View.VISIBLE);
                    isSignle = true;
                    //启动监控逻辑
                    getOneCarData(mCarId);
                    //每30秒刷新一次
                    //启动定时器
                    isStart = true;

                } else {
                    // Closing hides the panel, stops timed refresh and posts code 15 so the map
                    // goes back to all cars.
                    UmengUtils.onEvent(getActivity(), "jiankong_dituxiangqing_guanbi", "点击关闭监控按钮");
                    UmengUtils.onEvent(getActivity(), "jiankong_liebiaoxiangqing_guanbi", "点击关闭监控按钮");
                    tvMonitor.setText("开启实时监控");
                    viewShadow.setVisibility(View.GONE);
                    llBottomTag.setVisibility(View.GONE);
                    //关闭实时监控
                    isStart = false;
                    isSignle = false;
                    mHandler.sendEmptyMessage(REALTIME_LIST);

                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Blocks the timer's posts while paused; the map view gets the same lifecycle call.
        isPause = true;
        if (mapview != null) {
            mapview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the next timer tick post again and resumes the map view.
        isPause = false;
        if (mapview != null) {
            mapview.onResume();
        }
    }

    private void showBottomButton() {
        viewShadow.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
    }


    private void getAllCarPosition() {
        // The result is drawn by allCarCallback.
        MonitorLogic.queryAllCarPosition(getActivity(), mProgressDialogIndicator, allCarCallback);
    }

    /**
     * Sends two separate requests: the condition line returns through carStatusListCallBack and
     * the position and panel data through oneCarCallback, in whichever order they finish.
     */
    private void getOneCarData(String carId) {
        MonitorLogic.queryCarStatus(getActivity(), carId, "1", mProgressDialogIndicator, carStatusListCallBack);
        MonitorLogic.queryOneCarData(getActivity(), carId, mProgressDialogIndicator, oneCarCallback);
    }


    CommonCallback<OneCarData> oneCarCallback = new CommonCallback<OneCarData>() {
        @Override
        public void onSuccess(OneCarData messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }
            if (messsageBodyObject == null) {
                alert("获取数据失败");
            } else {
                // Both fields take carCode here; oneCarMonitor later sets vin8 from the response's
                // own vin8 field.
                mCarNumber = messsageBodyObject.carCode;
                vin8 = messsageBodyObject.carCode;

                // Drawing is posted as code 14 instead of done here, so it only happens while the
                // fragment is visible.
                Message message = Message.obtain(mHandler, REALTIME_MONITOR_SINGLE, messsageBodyObject);
                message.sendToTarget();
                LogUtil.i("MonitorMapFragment", "oneCarCallback : " + messsageBodyObject.carCode);
            }
        }

        @Override
        public boolean onFailure(int errCode, Exception e, CommonMessage commonMessage, String s) {
            return super.onFailure(errCode, e, commonMessage, s);
        }
    };


    /**
     * True while one car is shown; marker taps are ignored in this mode, and handler codes 12, 15
     * and 1 set it.
     */
    private boolean isSignle = false;

    /**
     * Copies the single-car response into a one-element list so it shares setMapView with the
     * all-cars view, then hides the car count strip, draws the marker and fills the bottom panel.
     */
    private void oneCarMonitor(OneCarData messsageBodyObject) {
        if (messsageBodyObject.authority.equals("1")) {
            isOpen = true;
        }

        ArrayList<RealtimeCarInfo> RealtimeCarInfos = new ArrayList<>();
        RealtimeCarInfo RealtimeCarInfo = new RealtimeCarInfo();
        RealtimeCarInfo.carCode = messsageBodyObject.carCode;
        RealtimeCarInfo.vin8 = messsageBodyObject.vin8;
        RealtimeCarInfo.carId = messsageBodyObject.carId;
        RealtimeCarInfo.direction = messsageBodyObject.direction;
        RealtimeCarInfo.lat = messsageBodyObject.lat;
        RealtimeCarInfo.lon = messsageBodyObject.lon;
        RealtimeCarInfo.mastDriver = messsageBodyObject.mastDriver;
        RealtimeCarInfo.slaveDriver = messsageBodyObject.slaveDriver;
        RealtimeCarInfo.position = messsageBodyObject.position;
        RealtimeCarInfo.realtimeOil = messsageBodyObject.realtimeOil;
        RealtimeCarInfo.realtimeSpeed = messsageBodyObject.realtimeSpeed;
        RealtimeCarInfo.todayLen = messsageBodyObject.todayLen;
        RealtimeCarInfo.travelStatus = messsageBodyObject.travelStatus;
        RealtimeCarInfo.authority = messsageBodyObject.authority;
        RealtimeCarInfo.teamName = messsageBodyObject.teamName;
        RealtimeCarInfo.teamId = messsageBodyObject.teamId;
        RealtimeCarInfos.add(RealtimeCarInfo);
        llCarNum.setVisibility(View.INVISIBLE);
        setMapView(RealtimeCarInfos);
        setBottomData(RealtimeCarInfo);
        vin8 =RealtimeCarInfo.vin8;
    }

    /**
     * Set by a marker tap and cleared by showBottomAll; while set, the next loaded car's authority
     * replaces the stored one.
     */
    private boolean isClickOverlay = false;
    /**
     * A tap always hides the marker's callout; in all-cars mode the tapped car becomes the
     * selection and code 12 switches to monitoring it.
     */
    DemoMapView.OnClickAnnotation clickMiddle = new DemoMapView.OnClickAnnotation() {
        @Override
        public void clickAnnotation(int position, Annotation annot) {
            UmengUtils.onEvent(getActivity(), "jiankong_dituxiangqing", "地图内点击查看监控详情");
            isClickOverlay = true;
            annot.showCallout(false);
            LogUtil.i("MonitorMapFragment", "clickMiddle");
            if (isSignle) {//单个车点击不走这里
                return;
            }
            if (mAnnonMonitorBeans != null && mAnnonMonitorBeans.size() > 0) {
                AnnonMonitorBean annonMonitorBean = mAnnonMonitorBeans.get(annot.getTag());

                mCarId = annonMonitorBean.getCarId();
                mCarNumber = annonMonitorBean.getCarCode();

                mHandler.sendEmptyMessage(REALTIME_MONITOR);
            }
        }
    };
    /**
     * "1" unlocks monitoring and track replay; set from the arguments and from showBottomAll.
     */
    private String authority = "";
    View.OnClickListener OnReplayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same authority rule as the monitor button; the track screen then opens only when a
            // car id is known.
            if (!authority.equals("1")) {
                new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
            } else {
                UmengUtils.onEvent(getActivity(), "jiankong_dituxiangqing_guiji", "点击轨迹回放按钮");
                UmengUtils.onEvent(getActivity(), "jiankong_liebiaoxiangqing_guiji", "点击轨迹回放按钮");
                if (!TextUtils.isEmpty(mCarId)) {
                    Intent intent = new Intent(getActivity(), MonitorTrackActivity.class);
                    intent.putExtra("carId", mCarId);
                    intent.putExtra("carNumber", CarNumAndVin8Util.carNumOrVin8(mCarNumber, vin8));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * A null body alerts a failure; an empty list alerts "当前无数据" and returns without redrawing, so
     * the markers already on the map stay.
     */
    CommonCallback<CarPolymerizeList> allCarCallback = new CommonCallback<CarPolymerizeList>() {
        @Override
        public void onSuccess(CarPolymerizeList messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }
            if (messsageBodyObject == null) {
                alert("获取数据失败");
            } else {
                LogUtil.i("MonitorMapFragment", "allCarCallback");
                if (messsageBodyObject.list == null || messsageBodyObject.list.size() == 0) {
                    LogUtil.i("MonitorMapFragment", "allCarCallback list==null");
                    alert("当前无数据");
                    return;
                }
                allCarToMap(messsageBodyObject);
            }
        }
    };

    /**
     * Copies only id, plate, direction, position and status from each entry. The count label shows
     * the number of entries before setMapView filters coordinates. Example: five cars with one at
     * latitude 0 show "5辆" but draw four markers.
     */
    private void allCarToMap(CarPolymerizeList allCarList) {
        if (allCarList == null || allCarList.list == null) {
            return;
        }
        ArrayList<RealtimeCarInfo> RealtimeCarInfos = new ArrayList<>();
        for (CarPolymerizeList.CarPolymerizeBean carPolymerizeBean : allCarList.list) {
            RealtimeCarInfo RealtimeCarInfo = new RealtimeCarInfo();

            RealtimeCarInfo.carId = carPolymerizeBean.carId;
            RealtimeCarInfo.carCode = carPolymerizeBean.carNo;
            RealtimeCarInfo.direction = carPolymerizeBean.direction;
            RealtimeCarInfo.lat = carPolymerizeBean.latitude;
            RealtimeCarInfo.lon = carPolymerizeBean.longitude;
            RealtimeCarInfo.travelStatus = carPolymerizeBean.travelStatus;
            RealtimeCarInfos.add(RealtimeCarInfo);
        }
        llCarNum.setVisibility(View.VISIBLE);
        tv_carno.setText(String.format("%s辆", RealtimeCarInfos.size()));
        setMapView(RealtimeCarInfos);
    }

    private void setMapView(ArrayList<RealtimeCarInfo> RealtimeCarInfos) {
        // The marker list is rebuilt on each call, so tag indexes line up with the markers created
        // from this call.
        mAnnonMonitorBeans = new ArrayList<>();

        for (RealtimeCarInfo RealtimeCarInfo : RealtimeCarInfos) {
            // An entry is skipped only when both its plate and its id are empty.
            if (!(TextUtils.isEmpty(RealtimeCarInfo.carCode) && TextUtils.isEmpty(RealtimeCarInfo.carId))) {
                double lon = RealtimeCarInfo.lon;
                double lat = RealtimeCarInfo.lat;
                // only valid, non-zero coordinates are put on the map
                if (lon >= -180 && lon <= 180 && lon != 0 && lat >= -90 && lat <= 90 && lat != 0) {
                    // Degrees are scaled by 100000 and truncated to ints. Example: lon 116.397128
                    // and lat 39.916527 give point (11639712, 3991652).
                    Point point = new Point((int) (lon * 100000), (int) (lat * 100000));
                    AnnonMonitorBean annonMonitorBean = new AnnonMonitorBean();
                    annonMonitorBean.setCarCode(CarNumAndVin8Util.carNumOrVin8(RealtimeCarInfo.carCode, RealtimeCarInfo.vin8));
                    annonMonitorBean.setCarId(RealtimeCarInfo.carId);
                    annonMonitorBean.setPoint(point);
                    annonMonitorBean.setCarStatus(RealtimeCarInfo.travelStatus);
                    mAnnonMonitorBeans.add(annonMonitorBean);
                }
            }
        }

        // Replaces the stored annotations with the ones created from this list; code 100 counts
        // these.
        annotations = MapController.addMonitorCarAnnotations(mapview, mAnnonMonitorBeans);

    }

    /**
     * 底部显示值
     *
     * @param messsageBodyObject
     */
    private void setBottomData(RealtimeCarInfo messsageBodyObject) {
        // showBottomAll runs first so the panel's visibility follows the car's authority before
        // its values are filled.
        showBottomAll(messsageBodyObject.authority);
        if (messsageBodyObject != null) {
            // Empty text fields show "无", an empty distance shows "--", and oil and speed pass
            // through NumberUtils.OneDecimal.
            tvCarNumber.setText(CarNumAndVin8Util.carNumAndVin8(messsageBodyObject.carCode, messsageBodyObject.vin8));
            tv_teanName.setText(TextUtils.isEmpty(messsageBodyObject.teamName) ? "无" : messsageBodyObject.teamName);
            tvDistance.setText("今日已行驶" + (TextUtils.isEmpty(messsageBodyObject.todayLen) ? "--" : messsageBodyObject.todayLen));
            tvDriver1.setText(TextUtils.isEmpty(messsageBodyObject.mastDriver) ? "无" : messsageBodyObject.mastDriver);
            tvDriver2.setText(TextUtils.isEmpty(messsageBodyObject.slaveDriver) ? "无" : messsageBodyObject.slaveDriver);
            tvOil.setText(NumberUtils.OneDecimal(messsageBodyObject.realtimeOil) + "");
            tvSpeed.setText(NumberUtils.OneDecimal(messsageBodyObject.realtimeSpeed) + "");
            tvLocation.setText(TextUtils.isEmpty(messsageBodyObject.position) ? "无" : messsageBodyObject.position);
        }
    }


    /**
     * The stored authority takes the car's value only when none is stored yet or a marker tap just
     * changed the car; clearing isClickOverlay here makes later refreshes of the same car keep it.
     */
    private void showBottomAll(String authority) {
        if (this.authority == null || this.authority.isEmpty() || isClickOverlay) {
            isClickOverlay = false;
            this.authority = authority;
        }

        // Authority "1" shows the detail panel with the close label; any other value hides it, and
        // the button row llBottom is shown either way.
        if (this.authority.equals("1")) {
            tvMonitor.setText("关闭实时监控");
            viewShadow.setVisibility(View.VISIBLE);
            llBottomTag.setVisibility(View.VISIBLE);
        } else {
            tvMonitor.setText("开启实时监控");
            viewShadow.setVisibility(View.GONE);
            llBottomTag.setVisibility(View.GONE);
        }
        llBottom.setVisibility(View.VISIBLE);
    }
}
