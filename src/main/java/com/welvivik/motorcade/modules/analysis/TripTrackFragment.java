/*
 * Shows one recorded car trip on a map and can replay it point by point. onCreateView reads the
 * car id and begin and end timestamps from the arguments and shows them as labels. Message 1 sent
 * to MyHandler requests the track; trackCallback decodes the reply into a TripInfo through
 * getTripInfo, sizes the seekbar and draws the coloured line. The play button starts a TimerThread
 * that advances currentItem and posts message 3, which moves the seekbar and the car marker
 * through getPoint, until getPoint posts message 2 at the end. currentItem, isPause, isFinish and
 * timerThread are shared between the timer thread and the main thread; increments and resets of
 * currentItem lock on the fragment.
 */
package com.welvivik.motorcade.modules.analysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.analysis.beans.TrackBean;
import com.welvivik.motorcade.modules.analysis.logic.AnalysisLogic;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.NumeralCoder;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.TimeUtil;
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

public class TripTrackFragment extends BaseFragment {
    private DemoMapView mDemoMapView;
    private View rootView;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private ImageView ivSwitch, ivButton;
    private ImageView ivZoomIn, ivZoomOut;
    private LinearLayout llTag;
    private SeekBar seekbar;
    private RelativeLayout rlSeekbar;
    private TextView tvStart, tvEnd;

    /**
     * Both are sent with the track request built for message 1.
     */
    private String mCarId, mToken;
    /**
     * Formatted from the argument timestamps; sent to the server as-is and trimmed for the two
     * time labels.
     */
    private String mBeginDate, mEndDate;

    /**
     * Stays null until trackCallback succeeds; getPoint and the legend switch read it.
     */
    private TripInfo tripinfo;

    /**
     * Chooses speed colours (true) or fuel colours (false) for both the legend and the drawn line.
     */
    private boolean isSpeed = true;

    /**
     * Created in onCreateView and also handed to the map view as its zoom handler, so messages can
     * come from both places.
     */
    private MyHandler mHandler;
    private static final String TAG = "TripTrackFragment";

    private ProgressDialogIndicator dialog;
    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDemoMapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDemoMapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, passed to getTrackData while the request runs, and released
        // in onDestroy.
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view and skips all
        // setup below, keeping listeners and fields.
        if (rootView == null) {
            mHandler = new MyHandler(this);
            rootView = inflater.inflate(R.layout.test_map, null);
            mDemoMapView = (DemoMapView) rootView.findViewById(R.id.my_mapview);
            mDemoMapView.setZoomHandler(mHandler);
            ivSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
            ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
            ivZoomIn.setOnClickListener(OnZoominClick);
            ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
            ivZoomOut.setOnClickListener(OnZoomoutClick);
            llTag = (LinearLayout) rootView.findViewById(R.id.ll_tag);
            tv1 = (TextView) rootView.findViewById(R.id.tv_view1);
            tv2 = (TextView) rootView.findViewById(R.id.tv_view2);
            tv3 = (TextView) rootView.findViewById(R.id.tv_view3);
            tv4 = (TextView) rootView.findViewById(R.id.tv_view4);
            tv5 = (TextView) rootView.findViewById(R.id.tv_view5);
            ivSwitch.setOnClickListener(OnSwitchTagClick);
            rlSeekbar = (RelativeLayout) rootView.findViewById(R.id.rl_seekbar);
            seekbar = (SeekBar) rootView.findViewById(R.id.seekbar);
            seekbar.setOnSeekBarChangeListener(OnSeekBarChange);
            tvStart = (TextView) rootView.findViewById(R.id.tv_starttime);
            tvEnd = (TextView) rootView.findViewById(R.id.tv_endtime);
            ivButton = (ImageView) rootView.findViewById(R.id.iv_button);
            // Without a logged-in user this returns early: token, dates and the play listener stay
            // unset, so the play button does nothing.
            if (UserInfoManager.getCurrentUserBaseInfo() == null) {
                alert("用户未登录");
                return rootView;
            }
            mToken = UserInfoManager.getCurrentUserBaseInfo().getToken();
            Bundle bundle = getArguments();
            mCarId = bundle.getString("carId");
            // A missing key yields -1, which is still formatted as a date.
            long startDateLong = bundle.getLong("beginDate", -1);
            long endDateLong = bundle.getLong("endDate", -1);
            mBeginDate = TimeUtil.getDate_yyyyMMddHHmmss(startDateLong);
            mEndDate = TimeUtil.getDate_yyyyMMddHHmmss(endDateLong);
            // Keeps characters from index 5 up to three before the end; for a 19-character value
            // laid out as yyyy-MM-dd HH:mm:ss this leaves the 11 characters MM-dd HH:mm.
            String begin = mBeginDate.substring(5, mBeginDate.length() - 3);
            tvStart.setText(begin);
            String end = mEndDate.substring(5, mEndDate.length() - 3);
            tvEnd.setText(end);
            ivButton.setOnClickListener(OnPlayOrStopClick);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinish is set before the interrupt, and nulling timerThread also fails the loop's
        // timerThread == this check, so the loop exits either way.
        if (timerThread != null) {
            isFinish = true;
            timerThread.interrupt();
            timerThread = null;
        }
        mDemoMapView.onDestroy();
        dialog.release();
    }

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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    class PlayThread extends Thread {
        @Override
        public void run() {
            super.run();

        }
    }

    private static final int PLAY_ITERVAL = 100;//播放时间间隔

    /**
     * Each pass advances one point and posts message 3, about every PLAY_ITERVAL ms. The weak
     * reference is checked only once, at start. The loop exits when isFinish is set by message 2
     * or onDestroy, or when a newer thread has replaced it.
     */
    class TimerThread extends Thread {
        /**
         * Checked only when run starts; the loop itself reads the outer fragment's fields
         * directly.
         */
        WeakReference<TripTrackFragment> mThreadFragmentRef;

        public TimerThread(TripTrackFragment fragment) {
            mThreadFragmentRef = new WeakReference<TripTrackFragment>(fragment);
        }

        @Override
        public void run() {
            super.run();
            if (mThreadFragmentRef == null || mThreadFragmentRef.get() == null) {
                return;
            }
            // While paused or while the seekbar is held, the body does nothing and the condition
            // is checked again at once.
            while (!isFinish && timerThread == this) {
                if (!isPause && !isPressSeekbar) {
                    // volatile alone does not make ++ atomic; this lock is the same one the
                    // seekbar listener and message 2 use when they set currentItem.
                    synchronized (TripTrackFragment.this) {
                        currentItem++;
                    }
                    // UI work happens on the main thread in handleMessage, not here.
                    mHandler.sendEmptyMessage(3);
                    try {
                        // An interrupt only cuts the sleep short; the loop condition then decides
                        // whether to stop.
                        sleep(PLAY_ITERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*
    静态handler，避免内存泄露
     */
    private static class MyHandler extends SafeHandler<TripTrackFragment> {
        public MyHandler(TripTrackFragment object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) { //处理接收到的消息，
            TripTrackFragment fragment = getInnerObject();
            // Messages arriving while the fragment is gone or hidden are dropped, including a stop
            // request.
            if (fragment == null || !fragment.isVisible()) {
                return;
            }
            if (msg.what == 3) {
                // A new progress value also fires onProgressChanged, which stores the same index
                // and posts another message 3; that second pass sets an unchanged progress, so it
                // goes no further.
                fragment.seekbar.setProgress(fragment.currentItem);
                Point p = fragment.getPoint();
                if (p != null) {
                    MapController.addCarAnnotation(fragment.mDemoMapView, p);
                }
            } else if (msg.what == 2) {
                LogUtil.i(TAG, "tripfinish");
                // Stops playback: isFinish ends the loop, isPause makes the next click start
                // playing, and currentItem rewinds to the first point.
                fragment.isFinish = true;
                fragment.isPause = true;
                fragment.ivButton.setImageResource(R.drawable.icon_play);
                synchronized (fragment) {
                    fragment.currentItem = 0;
                }
                // Nulling timerThread lets the next play click create a fresh thread.
                if (fragment.timerThread != null) {
                    fragment.timerThread.interrupt();
                    fragment.timerThread = null;
                }
            } else if (msg.what == 1) {
                JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
                // The zoom value is fixed at "18"; the reply arrives in trackCallback.
                jsonBuilder.put("carId", fragment.mCarId).put("beginDate", fragment.mBeginDate)
                        .put("endDate", fragment.mEndDate).put("zoom", "18").put("token", fragment.mToken);
                String json = jsonBuilder.build();
                AnalysisLogic.getTrackData(fragment.getActivity(), json, fragment.dialog, fragment.trackCallback);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Index into tripinfo.trackDetailedList and also the seekbar progress; it can equal the list
     * length, which getPoint treats as the end.
     */
    private volatile int currentItem = 0;
    /**
     * Starts true, so the first play click switches to playing and shows the stop icon.
     */
    private volatile boolean isPause = true;
    private volatile boolean isFinish = false;

    View.OnClickListener OnPlayOrStopClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing isFinish lets a new thread run after message 2 or an earlier stop.
            isFinish = false;
            // A thread already running is reused; a click then only toggles the pause state.
            if (timerThread == null) {
                timerThread = new TimerThread(TripTrackFragment.this);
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
    };

    /**
     * Replacing or nulling this makes any older loop exit, since it checks timerThread == this.
     */
    private volatile TimerThread timerThread;

    private Point getPoint() {
        Point point = null;
        if (tripinfo == null) {
            return null;
        }
        // Returns null until trackCallback has set tripinfo. Once currentItem reaches the point count, this
        // posts message 2 to stop playback and returns null, so no marker is drawn.
        if (currentItem < tripinfo.trackDetailedList.length) {
            LogUtil.i(TAG, "getPoint : " + currentItem);
            TripTrackDetailedListItem trip = tripinfo.trackDetailedList[currentItem];
            int lat = MapController.nmeaToEngine(trip.latitude);
            int lon = MapController.nmeaToEngine(trip.longitude);
            // Point takes x first, so x holds the longitude and y the latitude.
            point = new Point(lon, lat);
        } else {
            LogUtil.i(TAG, "getPoint : finish");
            mHandler.sendEmptyMessage(2);
        }
        return point;
    }


    /**
     * Set while the user drags the seekbar so the timer thread stops advancing during the drag.
     */
    private boolean isPressSeekbar = false;
    SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            LogUtil.i(TAG, "onPageFinished i : " + i + " ; b : " + b);
            synchronized (TripTrackFragment.this) {
                // Any progress change, by the user or by setProgress, moves playback to that index
                // and redraws the marker.
                currentItem = i;
            }
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isPressSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isPressSeekbar = false;
        }
    };


    View.OnClickListener OnSwitchTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the mode, updates the icon, then redraws the legend and the line with the
            // new colouring.
            if (isSpeed) {
                ivSwitch.setImageResource(R.drawable.ic_oil);
                isSpeed = false;
            } else {
                ivSwitch.setImageResource(R.drawable.ic_speed);
                isSpeed = true;
            }
            drawTag(isSpeed);
            // Uses the full screen, unlike trackCallback, which ends the area near the seekbar
            // panel.
            Rect area = getScreenArea();
            MapController.showTripLine(mDemoMapView, tripinfo, area, isSpeed);
        }
    };

    /**
     * The legend ranges mirror the colour bands chosen in getTripInfo.
     */
    private void drawTag(boolean isSpeed) {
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

    CommonCallback<TrackBean> trackCallback = new CommonCallback<TrackBean>(TrackBean.class) {
        @Override
        public void onSuccess(TrackBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // Replies arriving after the activity is gone or finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            LogUtil.i(TAG, "onSuccess dayCallback");
            if (messsageBodyObject != null) {
                LogUtil.i(TAG, "messsageBodyObject != null");
                LogUtil.i(TAG, messsageBodyObject.getLons());
                // Each decoded list is delta coded; getTripInfo rebuilds the running values.
                List<Integer> lonList = NumeralCoder.decodeNumber(messsageBodyObject.getLons());
                List<Integer> latList = NumeralCoder.decodeNumber(messsageBodyObject.getLats());
                List<Integer> speedList = NumeralCoder.decodeNumber(messsageBodyObject.getSpeeds());
                List<Integer> oilList = NumeralCoder.decodeNumber(messsageBodyObject.getInstantOils());
                tripinfo = getTripInfo(lonList, latList, speedList, oilList);
                // Max equals the point count, so progress can reach one past the last index; with
                // 3 points, progress 3 makes getPoint post message 2.
                seekbar.setMax(tripinfo.trackDetailedList.length);
                Rect area = getScreenArea();
                // Ends the fit area 50 pixels below the top of the seekbar panel instead of at the
                // screen bottom.
                area.bottom = rlSeekbar.getTop() + 50;
                MapController.showTripLine(mDemoMapView, tripinfo, area, isSpeed);
            }
        }
    };

    /**
     * All arrays are sized by lonList, so the latitude, speed and fuel lists must be at least as
     * long; an empty lonList gives empty arrays.
     */
    public TripInfo getTripInfo(List<Integer> lonList, List<Integer> latList, List<Integer> speedList,
                                List<Integer> oilList) {
        TripInfo tripInfo = new TripInfo();
        tripInfo.trackDetailedList = new TripTrackDetailedListItem[lonList.size()];
        tripInfo.speedinfoList = new TripSpeedInfoListItem[lonList.size()];
        tripInfo.oilinfoList = new TripOilInfoItem[lonList.size()];
        // Running totals that turn each delta back into an absolute value.
        int preLon = 0;
        int preLat = 0;
        int preSpeed = 0;
        int preOil = 0;
        for (int i = 0; i < lonList.size(); i++) {
            TripTrackDetailedListItem tripItem = new TripTrackDetailedListItem();
            TripSpeedInfoListItem speedItem = new TripSpeedInfoListItem();
            TripOilInfoItem oilItem = new TripOilInfoItem();
            // 第一个值为绝对值，之后的值为相对前一个的增量
            if (i == 0) {
                preLon = lonList.get(i);
                preLat = latList.get(i);
                preSpeed = speedList.get(i);
                preOil = oilList.get(i);
            } else {
                preLon += lonList.get(i);
                preLat += latList.get(i);
                preSpeed += speedList.get(i);
                preOil += oilList.get(i);
            }
            // Coordinates are stored in hundred-thousandths of a degree: a running total of
            // 12345678 becomes 123.45678.
            tripItem.longitude = preLon / 100000.0;
            tripItem.latitude = preLat / 100000.0;
            tripItem.speed = preSpeed;
            // Integer division truncates: a running fuel total of 1234 gives 12.
            tripItem.oil = preOil / 100;
            tripInfo.trackDetailedList[i] = tripItem;

            // Speeds 0–30, 31–60, 61–80 and 81–100 take levels 1 to 4; for example 45 is level 2,
            // and both values above 100 and negative values fall to level 5.
            if (preSpeed >= 0 && preSpeed <= 30) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (30 < preSpeed && preSpeed <= 60) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (60 < preSpeed && preSpeed <= 80) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (80 < preSpeed && preSpeed <= 100) {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                speedItem.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }
            tripInfo.speedinfoList[i] = speedItem;

            // Uses the same truncated fuel value; at 10, 20 and 30 the first matching branch wins,
            // so 2050 gives 20 and level 2, and negative values fall to level 5.
            if (preOil / 100 >= 0 && preOil / 100 <= 10) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (10 <= preOil / 100 && preOil / 100 <= 20) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (20 <= preOil / 100 && preOil / 100 <= 30) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (30 <= preOil / 100 && preOil / 100 <= 40) {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                oilItem.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }
            tripInfo.oilinfoList[i] = oilItem;
        }

        return tripInfo;
    }

    /**
     * Returns a new Rect of the default display's full pixel size each call, so callers may change
     * it, as trackCallback does with bottom.
     */
    public Rect getScreenArea() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return new Rect(0, 0, width, height);
    }
}
