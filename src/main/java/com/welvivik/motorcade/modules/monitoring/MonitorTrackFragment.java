/*
 * Plays back a vehicle's recorded track on a map for a chosen date range. It shows a moving car
 * marker, the time of the current point and a colour legend for either speed or fuel use. Tab
 * clicks, or a CalendarEvent for a custom range, send a JSON request through
 * AnalysisLogic.getTrackData. trackCallback then decodes the reply into a TripInfo, draws the
 * coloured line and sets the playback interval. TimerThread advances the shared currentItem and
 * posts message 3 to MyHandler, which moves the marker and seekbar on the main thread. Message 2
 * stops and resets playback once getPoint runs past the last point.
 */
package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.analysis.beans.TrackBean;
import com.welvivik.motorcade.modules.analysis.logic.AnalysisLogic;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.monitoring.beans.MonitorBarBean;
import com.welvivik.motorcade.modules.statistics.ModelCalendarActivity;
import com.welvivik.motorcade.modules.statistics.beans.CalendarEvent;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.NumeralCoder;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import map.DemoMapView;
import map.bean.TripInfo;
import map.bean.TripOilInfoItem;
import map.bean.TripSpeedInfoListItem;
import map.bean.TripTrackDetailedListItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:轨迹回放界面
 */
public class MonitorTrackFragment extends TitlebarFragment {

    private static final String TAG = "TripTrackFragment";

    /**
     * Inflated once and kept across onCreateView calls, so the view fields below stay bound to the
     * same views and listeners.
     */
    private View rootView;
    private DemoMapView mDemoMapView;
    private ImageView ivSwitch;
    private ImageView ivLocation;
    private ImageView ivZoomIn;
    private ImageView ivZoomOut;
    private LinearLayout llTag;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvCurrent;
    /**
     * Legend labels; drawTag fills them with five speed bands or five fuel-use bands that match
     * the five colour levels chosen in getTripInfo.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tvOneDay;
    private TextView tvThirdDay;
    private TextView tvSevenDay;
    private TextView tvOtherDay;
    private RelativeLayout rlSeekbar;
    private ImageView ivButton;

    /**
     * Its max is set to the point count on every successful load, so progress runs from 0 to
     * length, and reaching length ends playback through getPoint.
     */
    private SeekBar seekbar;

    /**
     * Main-thread handler for message 1 (load the one-day range), message 2 (finish and reset
     * playback) and message 3 (show point currentItem); the map view is also given it as its zoom
     * handler.
     */
    private MyHandler mHandler;
    private ProgressDialogIndicator dialog;

    /**
     * Stays null when no user is logged in at onCreate, yet it is still put into every request
     * body.
     */
    private String mToken;
    private String mCarId;
    private String mCarNumber;
    private String mBeginDate;
    private String mEndDate;

    /**
     * Last decoded track, replaced on each successful load and read by getPoint, the mode switch
     * and caculateDuration.
     */
    private TripInfo tripinfo;

    /**
     * Null while no playback thread runs; message 2, onFailure and onDestroy clear it, and a
     * running TimerThread leaves its loop once this no longer points at it.
     */
    private volatile TimerThread timerThread;
    /**
     * Milliseconds between playback steps, read by TimerThread on every step; it stays 100 until
     * caculateDuration runs after a load, which leaves it at 500 or more.
     */
    private int PLAY_ITERVAL = 100;
    /**
     * True selects speed colours, legend and marker text; false selects fuel use.
     */
    private boolean isSpeed = true;
    /**
     * Set by trackCallback: true after an empty reply or a failure, which makes the play button
     * alert instead of starting playback.
     */
    private boolean noTrip = false;

    /**
     * Durations in milliseconds, e.g. ONE_DAY = 86,400,000. The long suffix on the last factor
     * suffices because each int product before it fits in an int: for THIRD_MONTH, 3*31*24*60*60 =
     * 8,035,200 before the multiply by 1000 widens to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000l;
    private static final long THIRD_DAY = 3 * 24 * 60 * 60 * 1000l;
    private static final long SEVEN_DAY = 7 * 24 * 60 * 60 * 1000l;
    private static final long THIRD_MONTH = 3 * 31 * 24 * 60 * 60 * 1000l;
    /**
     * Tab indices for setTabState and mCurrent; getTrack receives the first three as its id and
     * matches them as 0, 1 and 2.
     */
    private static final int STATE_ONE_DAY = 0;
    private static final int STATE_THIRD_DAY = 1;
    private static final int STATE_SEVEN_DAY = 2;
    private static final int STATE_OTHER_DAY = 3;

    /**
     * Reads the login token, if there is one, and the car id and number from the arguments, then
     * registers with EventBus so customCalendarSuccess can receive CalendarEvent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same dialog is handed to every getTrackData call and released in onDestroy.
        dialog = new ProgressDialogIndicator(getActivity());

        if (UserInfoManager.getCurrentUserBaseInfo() != null) {
            mToken = UserInfoManager.getCurrentUserBaseInfo().getToken();
        }

        // A fragment created without an arguments Bundle throws NullPointerException on the next
        // line.
        Bundle bundle = getArguments();
        mCarId = bundle.getString("carId");
        mCarNumber = bundle.getString("carNumber");
        // Paired with the unregister call in onDestroy.
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sent on every onCreateView call, including those that reuse the cached rootView.
        UmengUtils.onEvent(getActivity(), "jiankong-4", "点击实时监控详情内【速度模式】查看详情");

        // Views are found and listeners wired only on the first call; later calls return the same
        // rootView unchanged.
        if (rootView == null) {
            mHandler = new MyHandler(this);
            rootView = inflater.inflate(R.layout.monitor_track, null);
            mDemoMapView = (DemoMapView) rootView.findViewById(R.id.my_mapview);
            mDemoMapView.setZoomHandler(mHandler);

            ivSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
            ivSwitch.setOnClickListener(OnSwitchTagClick);
            ivLocation = (ImageView) rootView.findViewById(R.id.iv_location);
            ivLocation.setOnClickListener(OnLocationClick);
            ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
            ivZoomIn.setOnClickListener(OnZoominClick);
            ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
            ivZoomOut.setOnClickListener(OnZoomoutClick);
            llTag = (LinearLayout) rootView.findViewById(R.id.ll_tag);
            tvStart = (TextView) rootView.findViewById(R.id.tv_starttime);
            tvEnd = (TextView) rootView.findViewById(R.id.tv_endtime);
            tvCurrent = (TextView) rootView.findViewById(R.id.tv_currenttime);
            tv1 = (TextView) rootView.findViewById(R.id.tv_view1);
            tv2 = (TextView) rootView.findViewById(R.id.tv_view2);
            tv3 = (TextView) rootView.findViewById(R.id.tv_view3);
            tv4 = (TextView) rootView.findViewById(R.id.tv_view4);
            tv5 = (TextView) rootView.findViewById(R.id.tv_view5);

            tvOneDay = (TextView) rootView.findViewById(R.id.tv_firstday);
            tvThirdDay = (TextView) rootView.findViewById(R.id.tv_thirdday);
            tvSevenDay = (TextView) rootView.findViewById(R.id.tv_sevenday);
            tvOtherDay = (TextView) rootView.findViewById(R.id.tv_ortherday);
            tvOtherDay.setOnClickListener(OnOtherClick);
            tvOneDay.setOnClickListener(OnOneDayClick);
            tvSevenDay.setOnClickListener(OnSevenClick);
            tvThirdDay.setOnClickListener(OnThirdClick);

            rlSeekbar = (RelativeLayout) rootView.findViewById(R.id.rl_seekbar);

            seekbar = (SeekBar) rootView.findViewById(R.id.seekbar);
            seekbar.setOnSeekBarChangeListener(OnSeekBarChange);
            ivButton = (ImageView) rootView.findViewById(R.id.iv_button);

            // Without a logged-in user the view returns early: the title stays unset and the play
            // button never gets its click listener, so playback cannot start.
            if (UserInfoManager.getCurrentUserBaseInfo() == null) {
                alert("用户未登录");
                return rootView;
            }

            getTitlebar().setTitle(TextUtils.isEmpty(mCarNumber) ? "无车牌" : mCarNumber);
            ivButton.setOnClickListener(OnPlayOrStopClick);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        if (timerThread != null) {
            // Setting isFinish, or dropping the reference, lets TimerThread's loop end.
            isFinish = true;
            timerThread = null;
        }
        mDemoMapView.onDestroy();
        dialog.release();
    }

    /**
     * onPause and onResume pass the fragment lifecycle on to the map view.
     */
    @Override
    public void onPause() {
        super.onPause();
        mDemoMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDemoMapView.onResume();
    }

    /**
     * Gives the tab for state the orange background and text colour and greys the other three; any
     * other value leaves all four tabs unchanged.
     */
    private void setTabState(int state) {
        if (state == STATE_ONE_DAY) {
            tvOneDay.setBackgroundResource(R.drawable.bg_round_orange);
            tvOneDay.setTextColor(0xffff9c00);
            tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvThirdDay.setTextColor(0xffa9a9a9);
            tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvSevenDay.setTextColor(0xffa9a9a9);
            tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOtherDay.setTextColor(0xffa9a9a9);
        } else if (state == STATE_THIRD_DAY) {
            tvThirdDay.setBackgroundResource(R.drawable.bg_round_orange);
            tvThirdDay.setTextColor(0xffff9c00);
            tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOneDay.setTextColor(0xffa9a9a9);
            tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvSevenDay.setTextColor(0xffa9a9a9);
            tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOtherDay.setTextColor(0xffa9a9a9);
        } else if (state == STATE_SEVEN_DAY) {
            tvSevenDay.setBackgroundResource(R.drawable.bg_round_orange);
            tvSevenDay.setTextColor(0xffff9c00);
            tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOneDay.setTextColor(0xffa9a9a9);
            tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvThirdDay.setTextColor(0xffa9a9a9);
            tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOtherDay.setTextColor(0xffa9a9a9);
        } else if (state == STATE_OTHER_DAY) {
            tvOtherDay.setBackgroundResource(R.drawable.bg_round_orange);
            tvOtherDay.setTextColor(0xffff9c00);
            tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvOneDay.setTextColor(0xffa9a9a9);
            tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvSevenDay.setTextColor(0xffa9a9a9);
            tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
            tvThirdDay.setTextColor(0xffa9a9a9);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 放大
     */
    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDemoMapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };

    /**
     * 放小
     */
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDemoMapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };


    /**
     * Selected tab. It starts at STATE_ONE_DAY, so the one-day tab does nothing until another tab
     * has been chosen, and re-clicking the selected tab never refetches.
     */
    private int mCurrent = STATE_ONE_DAY;

    /**
     * 自定义时间段，打开日历选择
     */
    View.OnClickListener OnOtherClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrent != STATE_OTHER_DAY) {
                mCurrent = STATE_OTHER_DAY;
                setTabState(mCurrent);
            }
            // The custom tab always reopens the calendar and fetches nothing itself; the request
            // is sent by customCalendarSuccess when a CalendarEvent arrives.
            Intent intent = new Intent(getActivity(), ModelCalendarActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Toggles between speed and fuel mode, relabels the legend and redraws the line with the other
     * colour set. The redraw uses the full screen rectangle, whereas a fresh load lowers its
     * bottom to near the seekbar panel. The analytics event fires only when switching back to
     * speed.
     */
    View.OnClickListener OnSwitchTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSpeed) {//当前是速度模式
                ivSwitch.setImageResource(R.drawable.ic_oil);
                isSpeed = false;
            } else {
                UmengUtils.onEvent(getActivity(), "jiankong-4", "点击实时监控详情内【速度模式】查看详情");
                ivSwitch.setImageResource(R.drawable.ic_speed);
                isSpeed = true;
            }
            drawTag(isSpeed);
            Rect rect = getScreenArea();
            MapController.showTripLine(mDemoMapView, tripinfo, rect, isSpeed);
        }
    };

    /**
     * 画出颜色标签
     */
    private void drawTag(boolean isSpeed) {
        // Labels are in the same order as the colour levels in getTripInfo: tv1 is level 1 and tv5
        // is level 5.
        if (isSpeed) {
            tv1.setText("0~30km/h");
            tv2.setText("30~60km/h");
            tv3.setText("60~80km/h");
            tv4.setText("80~100km/h");
            tv5.setText(">100km/h");
        } else {
            tv1.setText("0~10L/100km");
            tv2.setText("10~20L/100km");
            tv3.setText("20~30L/100km");
            tv4.setText("30~40L/100km");
            tv5.setText(">40L/100km");

        }
    }

    /**
     * 获取屏幕尺寸
     */
    public Rect getScreenArea() {
        // Returns a rectangle from the origin to the default display's width and height in pixels;
        // it needs the fragment attached to an activity.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Rect rect = new Rect(0, 0, width, height);
        return rect;
    }

    /**
     * Index of the point on show, shared by TimerThread (increments it), the seekbar listener
     * (sets it) and message 2 (resets it to 0). Writes happen while synchronized on the fragment;
     * reads in getPoint and message 3 are plain volatile reads.
     */
    private volatile int currentItem = 0;

    /**
     * 居中显示
     */
    View.OnClickListener OnLocationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getPoint posts message 2 when currentItem is past the last point, so this click can
            // also end playback; otherwise it only centres the map and does not move the marker.
            MonitorBarBean bean = getPoint();
            if (bean != null && bean.getPoint() != null) {
                mDemoMapView.getMapRenderer().setWorldCenter(bean.getPoint());
            }
        }
    };


    //开始暂停
    private volatile boolean isPause = true;

    //播放结束
    private volatile boolean isFinish = false;

    /**
     * 开始暂停点击事件
     */
    View.OnClickListener OnPlayOrStopClick = new View.OnClickListener() {
        // Clears isFinish, starts a TimerThread only when none exists, then flips isPause. The
        // first click after a load or after message 2 starts playing and the next one pauses. A
        // paused thread stays alive, so resuming continues from the same currentItem.
        @Override
        public void onClick(View v) {
            if (noTrip) {
                alert("该区间内暂无行程信息");
            } else {
                isFinish = false;
                // After message 2 the field is null, so the next play click creates a new thread
                // that starts from currentItem 0.
                if (timerThread == null) {
                    timerThread = new TimerThread(MonitorTrackFragment.this);
                    timerThread.start();
                }

                if (isPause) {
                    isPause = false;
                    ivButton.setImageResource(R.drawable.icon_stop);
                } else {
                    isPause = true;
                    ivButton.setImageResource(R.drawable.icon_play);
                }
            }
        }
    };

    //标志是否进行seekbar操作
    private volatile boolean isPressSeekbar = false;

    /**
     * 拖动监听事件
     */
    SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        // Fires for user drags and for setProgress calls in code; either way currentItem follows
        // the bar and message 3 redraws the marker. SeekBar notifies only when the value changes,
        // so the extra message 3 caused by the handler's own setProgress stops after one more
        // round.
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            LogUtil.i(TAG, "onPageFinished i : " + i + " ; b : " + b);
            synchronized (MonitorTrackFragment.this) {
                currentItem = i;
            }
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is held TimerThread stops advancing, so playback does not overwrite
            // the drag position.
            isPressSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isPressSeekbar = false;
        }
    };

    /**
     * Builds the marker data for currentItem: the position converted by
     * MapController.nmeaToEngine, the speed or fuel text chosen by isSpeed, and the point's time.
     * It returns null when no track is loaded. At an index equal to the point count it also
     * returns null and posts message 2, which is how playback ends; e.g. with 120 points, index
     * 119 is shown last and index 120 finishes.
     */
    private MonitorBarBean getPoint() {
        MonitorBarBean monitorBarBean = null;
        if (tripinfo != null && tripinfo.trackDetailedList != null && tripinfo.trackDetailedList.length != 0) {
            if (currentItem < tripinfo.trackDetailedList.length) {
                monitorBarBean = new MonitorBarBean();
                LogUtil.i(TAG, "getPoint : " + currentItem);
                TripTrackDetailedListItem item = tripinfo.trackDetailedList[currentItem];
                int latitude = MapController.nmeaToEngine(item.latitude);
                int longitude = MapController.nmeaToEngine(item.longitude);
                String data = "";
                if (isSpeed) {
                    data = item.speed + "km/h";
                } else {
                    data = item.oil + "L/100km";
                }
                // Point takes x then y, so longitude goes first.
                Point point = new Point(longitude, latitude);
                monitorBarBean.setData(data);
                monitorBarBean.setPoint(point);

                monitorBarBean.time = item.times;

            } else {
                LogUtil.i(TAG, "getPoint : finish");
                mHandler.sendEmptyMessage(2);
            }
        }
        return monitorBarBean;
    }

    /**
     * 获取轨迹数据
     */
    CommonCallback<TrackBean> trackCallback = new CommonCallback<TrackBean>(TrackBean.class) {
        // Ignores replies once the activity is gone. A non-null body clears noTrip, decodes the
        // five encoded series and rebuilds tripinfo before the seekbar max and the line are set,
        // because both read the new tripinfo. A null body sets noTrip, clears the line and alerts.
        @Override
        public void onSuccess(final TrackBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            LogUtil.i(TAG, "onSuccess dayCallback");
            if (messsageBodyObject != null) {
                noTrip = false;
                LogUtil.i(TAG, "messsageBodyObject != null");
                LogUtil.i(TAG, messsageBodyObject.getLons());
                List<Integer> lonList = NumeralCoder.decodeNumber(messsageBodyObject.getLons());
                List<Integer> latList = NumeralCoder.decodeNumber(messsageBodyObject.getLats());
                List<Integer> speedList = NumeralCoder.decodeNumber(messsageBodyObject.getSpeeds());
                List<Integer> oilList = NumeralCoder.decodeNumber(messsageBodyObject.getInstantOils());
                List<Integer> timesList = NumeralCoder.decodeNumber(messsageBodyObject.getTimes());
                String firstTime = messsageBodyObject.getFirstTime();
                tripinfo = getTripInfo(lonList, latList, speedList, oilList, timesList, firstTime);
                // Max equals the point count, one past the last index, so dragging fully to the
                // right lets getPoint end playback.
                seekbar.setMax(tripinfo.trackDetailedList.length);
                Rect rect = getScreenArea();
                // The rectangle passed for drawing ends 50 pixels below the top of the seekbar
                // panel instead of at the screen bottom.
                rect.bottom = rlSeekbar.getTop() + 50;
                MapController.showTripLine(mDemoMapView, tripinfo, rect, isSpeed);
                // Must run after tripinfo is set; it parses the start and end labels that getTrack
                // or customCalendarSuccess wrote before sending the request.
                caculateDuration();
            } else {
                noTrip = true;
                MapController.showTripLine(mDemoMapView, null, null, isSpeed);
                alert("该区间内暂无行程信息");
            }
        }


        @Override
        public boolean onFailure(final int httpCode, final Exception exception, final CommonMessage responseMessage, final String allResponseString) {
            if (getActivity() == null || getActivity().isFinishing())
                return true;
            LogUtil.i(TAG, "onFailure getActivity() != null");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onFailure runOnUiThread");
                    noTrip = true;
                    MapController.showTripLine(mDemoMapView, null, null, isSpeed);
                    mDemoMapView.getMapRenderer().removeAllAnnotations();
                    //如果停止播放，timerThread为空，此处空指针
                    if (timerThread != null) {
                        timerThread.interrupt();
                        timerThread = null;
                        if (tripinfo != null) {
                            // With trackDetailedList null, getPoint returns null and
                            // caculateDuration returns early until the next successful load.
                            tripinfo.trackDetailedList = null;
                        }
                    }
                }
            });

            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }

    };

    /**
     * 获取七天轨迹
     */
    View.OnClickListener OnSevenClick = new View.OnClickListener() {
        // Each fixed-range tab fetches only when the selection changes; getTrack stops playback,
        // sends the request, and the reply arrives in trackCallback.
        @Override
        public void onClick(View v) {
            if (mCurrent != STATE_SEVEN_DAY) {
                mCurrent = STATE_SEVEN_DAY;
                setTabState(mCurrent);
                getTrack(mCurrent);
            }
        }
    };

    /**
     * 获取三天轨迹
     */
    View.OnClickListener OnThirdClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrent != STATE_THIRD_DAY) {
                mCurrent = STATE_THIRD_DAY;
                setTabState(mCurrent);
                getTrack(mCurrent);
            }
        }
    };

    /**
     * 获取一天轨迹
     */
    View.OnClickListener OnOneDayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrent != STATE_ONE_DAY) {
                mCurrent = STATE_ONE_DAY;
                setTabState(mCurrent);
                getTrack(mCurrent);
            }
        }
    };


    /**
     * 将经纬度字符串列表处理成转成坐标点
     */
    public TripInfo getTripInfo(List<Integer> lonList, List<Integer> latList, List<Integer> speedList, List<Integer> oilList, List<Integer> timesList, String firstTime) {
        // Rebuilds absolute values from delta-encoded series: each list's first element is the
        // starting value and each later element is added to the running total, with times added
        // onto firstTime the same way. Every list must be at least as long as lonList, and the
        // activity must be attached for the colour lookups.
        TripInfo tripInfo = new TripInfo();
        tripInfo.trackDetailedList = new TripTrackDetailedListItem[lonList.size()];
        tripInfo.speedinfoList = new TripSpeedInfoListItem[lonList.size()];
        tripInfo.oilinfoList = new TripOilInfoItem[lonList.size()];

        // An empty firstTime starts the sum at 0; text that is not a number throws
        // NumberFormatException out of this method and out of onSuccess.
        long time = TextUtils.isEmpty(firstTime) ? 0 : Long.parseLong(firstTime) ;
        int lon = 0;
        int lat = 0;
        int speed = 0;
        int oil = 0;
        for (int i = 0; i < lonList.size(); i++) {
            TripTrackDetailedListItem item = new TripTrackDetailedListItem();
            TripSpeedInfoListItem speedItem = new TripSpeedInfoListItem();
            TripOilInfoItem oilItem = new TripOilInfoItem();
            // Since the totals start at 0, seeding them equals adding; e.g. lon deltas 11632000,
            // 150 and -40 give totals 11632000, 11632150 and 11632110.
            if (i == 0) {
                lon = lonList.get(i);
                lat = latList.get(i);
                speed = speedList.get(i);
                oil = oilList.get(i);
                time += timesList.get(i);
            } else {
                lon = lon + lonList.get(i);
                lat = lat + latList.get(i);
                speed = speed + speedList.get(i);
                oil = oil + oilList.get(i);
                time = time + timesList.get(i);
            }
            // Coordinates are stored with five decimal places: a total of 11632150 becomes
            // 116.3215.
            item.longitude = lon / 100000.0;
            item.latitude = lat / 100000.0;
            item.speed = speed;
            // Integer division: a running total of 1575 stores 15, and the colour check below uses
            // the same truncated value.
            item.oil = oil / 100;
            item.times = time;
            tripInfo.trackDetailedList[i] = item;

            //速度颜色判断
            if (speed >= 0 && speed <= 30) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (30 < speed && speed <= 60) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (60 < speed && speed <= 80) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (80 < speed && speed <= 100) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }


            tripInfo.speedinfoList[i] = speedItem;

            //油耗颜色判断
            if (oil / 100 >= 0 && oil / 100 <= 10) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (10 <= oil / 100 && oil / 100 <= 20) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (20 <= oil / 100 && oil / 100 <= 30) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (30 <= oil / 100 && oil / 100 <= 40) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }

            tripInfo.oilinfoList[i] = oilItem;
        }

        return tripInfo;
    }

    /**
     * 自定义时间段查询轨迹
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customCalendarSuccess(CalendarEvent event) {
        // Runs on the main thread for each CalendarEvent. It shows the start and end dates as
        // whole days on the labels, stops playback, and requests from start 00:00:00 to end
        // 23:59:59. Any exception thrown along the way is printed, and the request is then not
        // sent.
        try {
            long endTime = TimeUtil.stringToLong(event.endDate, "yyyy-MM-dd");
            long startTime = TimeUtil.stringToLong(event.startDate, "yyyy-MM-dd");
            String showEnd = TimeUtil.getDate_MMdd(endTime);
            String showStart = TimeUtil.getDate_MMdd(startTime);
            String end = TimeUtil.getDate_yyyyMMdd1(endTime);
            String start = TimeUtil.getDate_yyyyMMdd1(startTime);

            // The labels are written before the request because caculateDuration parses them when
            // the reply arrives.
            if (!TextUtils.isEmpty(showEnd))
                tvEnd.setText(showEnd + " 23:59");
            if (!TextUtils.isEmpty(showStart))
                tvStart.setText(showStart + " 00:00");

            // When progress was non-zero this also sets currentItem to 0 through the seekbar
            // listener, before message 2 resets it again.
            seekbar.setProgress(0);
            mHandler.sendEmptyMessage(2);

            JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
            jsonBuilder.put("carId", mCarId)
                    .put("beginDate", start + " 00:00:00")
                    .put("endDate", end + " 23:59:59")
                    .put("zoom", "18")
                    .put("token", mToken);
            String json = jsonBuilder.build();
            AnalysisLogic.getTrackData(getActivity(), json, dialog, trackCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a range that always ends yesterday at 23:59:59 and starts at 00:00 on the day
     * ONE_DAY, THIRD_DAY or SEVEN_DAY before now for id 0, 1 or 2. These cover one, three or seven
     * whole days. Any other id leaves both start strings empty. It first stops playback, clears
     * annotations and rewinds the seekbar.
     */
    private void getTrack(long id) {
        mHandler.sendEmptyMessage(2);
        mDemoMapView.getMapRenderer().removeAllAnnotations();
        seekbar.setProgress(0);
        long todayTime = System.currentTimeMillis();
        String yesterdayEndShow = TimeUtil.getDate_(todayTime - ONE_DAY);
        // Needs at least three underscore-separated parts: parts 1 and 2 form the end label, which
        // caculateDuration parses as MM-dd HH:mm, and all three form the request end.
        String[] endTimes = yesterdayEndShow.split("_");

        String currentStart = "";
        String current2Start = "";

        String yesterdayEnd = endTimes[1] + "-" + endTimes[2] + " 23:59";
        String yesterday2End = endTimes[0] + "-" + endTimes[1] + "-" + endTimes[2] + " 23:59:59";

        if (id == 0) {
            String yesterdayStart = TimeUtil.getDate_MMdd(todayTime - ONE_DAY);
            currentStart = yesterdayStart + " 00:00";
            current2Start = TimeUtil.getDate_yyyyMMdd1(todayTime - ONE_DAY);
            current2Start = current2Start + " 00:00:00";
        } else if (id == 1) {
            String yesterdayStart = TimeUtil.getDate_MMdd(todayTime - THIRD_DAY);
            currentStart = yesterdayStart + " 00:00";
            current2Start = TimeUtil.getDate_yyyyMMdd1(todayTime - THIRD_DAY);
            current2Start = current2Start + " 00:00:00";
        } else if (id == 2) {
            String yesterdayStart = TimeUtil.getDate_MMdd(todayTime - SEVEN_DAY);
            currentStart = yesterdayStart + " 00:00";
            current2Start = TimeUtil.getDate_yyyyMMdd1(todayTime - SEVEN_DAY);
            current2Start = current2Start + " 00:00:00";
        }
        LogUtil.i("MonitorTrackFragment", "startShow : " + currentStart);
        LogUtil.i("MonitorTrackFragment", "start : " + current2Start);
        LogUtil.i("MonitorTrackFragment", "endShow : " + yesterdayEnd);
        LogUtil.i("MonitorTrackFragment", "end : " + yesterday2End);

        // As in customCalendarSuccess, the labels must be set before the reply so caculateDuration
        // can read them.
        tvStart.setText(TextUtils.isEmpty(currentStart) ? "" : currentStart);
        tvEnd.setText(TextUtils.isEmpty(yesterdayEnd) ? "" : yesterdayEnd);

        JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
        jsonBuilder.put("carId", mCarId)
                .put("beginDate", current2Start)
                .put("endDate", yesterday2End)
                .put("zoom", "18")
                .put("token", mToken);

        String json = jsonBuilder.build();
        AnalysisLogic.getTrackData(getActivity(), json, dialog, trackCallback);
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment. It reaches the
     * fragment through getInnerObject and drops every message while that is null or the fragment
     * is not visible.
     */
    private static class MyHandler extends SafeHandler<MonitorTrackFragment> {

        public MyHandler(MonitorTrackFragment act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorTrackFragment thisFragment = getInnerObject();
            if (thisFragment != null && thisFragment.isVisible()) {
                // Message 3 syncs the seekbar to currentItem and moves the marker, showing the
                // point's time; nothing moves when getPoint returns null.
                if (msg.what == 3) {
                    thisFragment.seekbar.setProgress(thisFragment.currentItem);
                    MonitorBarBean bean = thisFragment.getPoint();
                    if (bean != null) {
                        MapController.addCarAnnotation(thisFragment.mDemoMapView, bean.getPoint(), bean.getData());
                        String time = TimeUtil.getDate_MMddHHmm(bean.time);
                        thisFragment.tvCurrent.setText(TextUtils.isEmpty(time) ? "" : time);
                    }
                } else if (msg.what == 2) {
                    if (thisFragment == null || thisFragment.getActivity() == null) {
                        return;
                    }
                    LogUtil.i(TAG, "tripfinish");
                    // Setting both flags makes the play button show play, and the next click
                    // restarts from index 0 on a new thread; the seekbar itself is not rewound
                    // here.
                    thisFragment.isFinish = true;
                    thisFragment.isPause = true;
                    thisFragment.ivButton.setImageResource(R.drawable.icon_play);
                    synchronized (thisFragment) {
                        thisFragment.currentItem = 0;
                    }
                    if (thisFragment.timerThread != null) {
                        thisFragment.timerThread.interrupt();
                        thisFragment.timerThread = null;
                    }
                } else if (msg.what == 1) {
                    // Message 1 loads the one-day range without changing mCurrent or the tab
                    // highlight.
                    thisFragment.getTrack(STATE_ONE_DAY);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 计算播放间隔
     */
    private void caculateDuration() {
        // Sets PLAY_ITERVAL from the span of the range labels and the point count, so the whole
        // track plays in about 14 min for seven days or more, 2 min for a day or more and 1 min
        // for 12 hours or more. Otherwise it takes 30 s, or 1 s per point under 30 points. The
        // result is then raised to at least 500 ms; e.g. 60000/200 = 300 for 200 points, raised to
        // 500.
        String start = tvStart.getText().toString();
        String end = tvEnd.getText().toString();
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }
        if (tripinfo == null || tripinfo.trackDetailedList == null) {
            return;
        }
        int length = tripinfo.trackDetailedList.length;

        try {
            // The labels carry no year, so the span comes from month, day and time only. The
            // one-day tab spans 23h59m (12-hour branch), and the seven-day tab spans 6 days
            // 23h59m, under SEVEN_DAY, so it takes the one-day branch.
            long startTime = TimeUtil.stringToLong(start, "MM-dd HH:mm");
            long endTime = TimeUtil.stringToLong(end, "MM-dd HH:mm");
            long tripDuration = endTime - startTime;

            if (tripDuration >= SEVEN_DAY) {
                PLAY_ITERVAL = (int) (14 * 60 * 1000 / length);
            } else if (tripDuration >= ONE_DAY) {
                PLAY_ITERVAL = (int) (2 * 60 * 1000 / length);
            } else if (tripDuration >= 12 * 60 * 60 * 1000) {
                PLAY_ITERVAL = (int) (60 * 1000 / length);
            } else {
                if (length >= 30) {
                    double ii = 30.0 / length;
                    PLAY_ITERVAL = (int) (1000.0 * ii);
                } else {
                    PLAY_ITERVAL = 1000;
                }
            }

        } catch (Exception e) {
            // Parse errors and a zero point count in the first three branches (integer division by
            // zero) land here, and PLAY_ITERVAL keeps its previous value before the 500 ms floor
            // is applied.
            e.printStackTrace();
        }

        if (PLAY_ITERVAL < 500) {
            PLAY_ITERVAL = 500;
        }
        LogUtil.i("ModelTrackFragment", PLAY_ITERVAL + "毫秒");
        LogUtil.i("ModelTrackFragment", length + "长度");
    }


    /**
     * Playback clock: each step while playing increments currentItem, posts message 3 and sleeps
     * PLAY_ITERVAL ms. It never checks for the end itself, because getPoint on the main thread
     * posts message 2 once the index passes the last point. The weak reference is checked only
     * once, at start.
     */
    class TimerThread extends Thread {
        WeakReference<MonitorTrackFragment> mThreadFragmentRef;

        public TimerThread(MonitorTrackFragment myThreadFragment)// 在构造函数中引入
        {
            mThreadFragmentRef = new WeakReference<MonitorTrackFragment>(myThreadFragment);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadFragmentRef == null || mThreadFragmentRef.get() == null)
                return;
            // The loop ends when isFinish is set or a newer thread has replaced it. interrupt()
            // merely cuts a sleep short and the loop carries on. While paused or while the seekbar
            // is held, it keeps looping without advancing.
            while (!isFinish && timerThread == this) {
                if (!isPause && !isPressSeekbar) {
                    // Taken on the same lock as the seekbar and reset writes to currentItem.
                    synchronized (MonitorTrackFragment.this) {
                        currentItem++;
                    }
                    mHandler.sendEmptyMessage(3);
                    try {
                        sleep(PLAY_ITERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
