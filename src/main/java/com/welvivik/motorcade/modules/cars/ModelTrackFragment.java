/*
 * Shows one recorded trip on a map and replays it. The fragment arguments supply a route id and
 * the two endpoint names. Message 1 to the handler fetches the model info, and its callback checks
 * the car id and time window, then sends both the track request and the summary request. The track
 * callback decodes the delta-encoded point lists into a TripInfo, sizes the seek bar to it and
 * draws the line coloured by speed or oil. Playback runs a TimerThread that advances the shared
 * currentItem and posts message 3, which the handler turns into a seek bar update and a car
 * marker; message 2 ends playback.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Context;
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

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.ModelBean;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.NumeralCoder;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.lang.ref.WeakReference;
import java.util.List;

import map.DemoMapView;
import map.bean.TripInfo;
import map.bean.TripOilInfoItem;
import map.bean.TripSpeedInfoListItem;
import map.bean.TripTrackDetailedListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelTrackFragment extends TitlebarFragment {

    private static final String TAG = "ModelTrackFragment";

    /**
     * Read from the fragment arguments in onAttach. routeId drives the model-info request, and the
     * two names form the route label set when the summary arrives.
     */
    private String routeId;
    private String startPointName;
    private String endPointName;

    /**
     * Chooses which colour list showTripLine uses: true for speed, false for oil. The switch icon
     * toggles it.
     */
    private boolean isSpeed = true;

    /**
     * Inflated once and kept, so a later onCreateView returns the same view with its listeners
     * already attached instead of building a new one.
     */
    private View rootView;
    private ProgressDialogIndicator dialog;

    private DemoMapView mDemoMapView;
    private ImageView ivSwitch;
    private ImageView ivZoomIn;
    private ImageView ivZoomOut;

    private TextView tvPosition;
    private TextView tvCarNumber;
    private TextView tvSumLong;
    private TextView tvSumTime;
    private TextView tvSumOil;
    private TextView tvVerOil;

    private RelativeLayout rlSeekbar;
    private SeekBar seekbar;
    private TextView tvStart;
    private TextView tvEnd;
    private ImageView ivButton;

    private MyHandler mHandler;

    /**
     * Decoded trip, null until the track request succeeds; getPoint returns null while it is null.
     */
    private TripInfo tripinfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, so the fragment must be created with a Bundle holding these
        // three keys; a null getArguments() would throw a NullPointerException.
        dialog = new ProgressDialogIndicator(getActivity());
        routeId = getArguments().getString("route_id");
        startPointName = getArguments().getString("startPointName");
        endPointName= getArguments().getString("endPointName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check makes view setup run only on the first call. The handler is created here
        // and handed to the map view through setZoomHandler.
        if (rootView == null) {
            mHandler = new MyHandler(this);
            rootView = inflater.inflate(R.layout.mycar_model_trip, null);
            mDemoMapView = (DemoMapView) rootView.findViewById(R.id.my_mapview);
            mDemoMapView.setZoomHandler(mHandler);

            ivSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
            ivSwitch.setOnClickListener(OnSwitchTagClick);
            ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
            ivZoomIn.setOnClickListener(OnZoominClick);
            ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
            ivZoomOut.setOnClickListener(OnZoomoutClick);

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_tag);
            tvPosition = (TextView) rootView.findViewById(R.id.tv_position);
            tvCarNumber = (TextView) rootView.findViewById(R.id.tv_carnumber);
            tvSumTime = (TextView) rootView.findViewById(R.id.tv_sumtime);
            tvSumLong = (TextView) rootView.findViewById(R.id.tv_sumlong);
            tvSumOil = (TextView) rootView.findViewById(R.id.tv_sumoil);
            tvVerOil = (TextView) rootView.findViewById(R.id.tv_veroil);

            rlSeekbar = (RelativeLayout) rootView.findViewById(R.id.rl_seekbar);
            seekbar = (SeekBar) rootView.findViewById(R.id.seekbar);
            // Seek bar changes and the play button both drive the shared playback position
            // currentItem.
            seekbar.setOnSeekBarChangeListener(OnSeekBarChange);
            tvStart = (TextView) rootView.findViewById(R.id.tv_starttime);
            tvEnd = (TextView) rootView.findViewById(R.id.tv_endtime);
            ivButton = (ImageView) rootView.findViewById(R.id.iv_button);
            ivButton.setOnClickListener(OnPlayOrStopClick);

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback before the map is destroyed. isFinish ends the TimerThread loop, and
        // nulling timerThread also fails its timerThread == this check, so a sleeping thread exits
        // once interrupted.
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

    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDemoMapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDemoMapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };

    /**
     * Static, so it holds no implicit outer reference. It reaches the fragment only through
     * getInnerObject and ignores every message unless that yields a fragment that is visible.
     */
    private static class MyHandler extends SafeHandler<ModelTrackFragment> {

        public MyHandler(ModelTrackFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ModelTrackFragment fragment = getInnerObject();
            if (fragment != null && fragment.isVisible()) {
                // Message 3 comes from the timer thread and the seek bar listener; handling it
                // here keeps the seek bar and map work on the handler's thread instead of the
                // timer thread.
                if (msg.what == 3) {
                    // draw the car at the current track point
                    fragment.seekbar.setProgress(fragment.currentItem);
                    // getPoint returns null before the trip is loaded and also when the index has
                    // run past the last point. In the latter case it has already posted message 2,
                    // so no marker is drawn.
                    Point p = fragment.getPoint();
                    if (p != null) {
                        MapController.addCarAnnotation(fragment.mDemoMapView, p);
                    }

                } else if (msg.what == 2) {
                    // playback reached the end of the track
                    LogUtil.i(TAG, "tripfinish");
                    // Resets playback. Both flags stop the timer loop and leave the state paused,
                    // so the next play press starts a new thread from the first point.
                    fragment.isFinish = true;
                    fragment.isPause = true;
                    fragment.ivButton.setImageResource(R.drawable.icon_play);
                    // Writes to currentItem are guarded by the fragment's monitor, matching the
                    // seek bar listener and the timer thread.
                    synchronized (fragment) {
                        fragment.currentItem = 0;
                    }
                    if (fragment.timerThread != null) {
                        fragment.timerThread.interrupt();
                        fragment.timerThread = null;
                    }
                } else if (msg.what == 1) {

                    // Message 1 starts the loading chain: commonCallback receives the model info
                    // and issues the track requests.
                    CarWebRequest.getModelInfo(fragment.getActivity(), fragment.routeId, fragment.dialog, fragment.commonCallback);

                }
            }
            super.handleMessage(msg);
        }
    }

    View.OnClickListener OnSwitchTagClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips between speed and oil colouring and redraws the whole line; the icon set
            // matches the new mode.
            if (isSpeed) {
                ivSwitch.setImageResource(R.drawable.ic_oil);
                isSpeed = false;
            } else {
                ivSwitch.setImageResource(R.drawable.ic_speed);
                isSpeed = true;
            }
            // Redrawing here uses the full display rect, unlike the track callback, which trims
            // the bottom to the seek bar panel.
            Rect rect = getScreenArea();
            MapController.showTripLine(mDemoMapView, tripinfo, rect, isSpeed);
        }
    };

    /**
     * Fills the summary labels from the JSON body. Each label is set only if its key is present,
     * and an empty value leaves just the label text and unit.
     */
    CommonCallback<String> tripSumCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }

            // An empty body returns before even the route label is set.
            if (TextUtils.isEmpty(messsageBodyObject)) {
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(messsageBodyObject);

                // The route label comes from the argument names, not from the response.
                tvPosition.setText(startPointName + "-" + endPointName);
                if (json.has("carNumber")) {
                    String carplate = TextUtils.isEmpty(json.getString("carNumber")) ? "" : json.getString("carNumber");
                    tvCarNumber.setText("车牌：" + carplate);
                }
                if (json.has("mileageTotal")) {
                    String longtotal = TextUtils.isEmpty(json.getString("mileageTotal")) ? "" : json.getString("mileageTotal");
                    tvSumLong.setText("总里程：" + longtotal + "km");
                }
                if (json.has("oilwearTotal")) {
                    String oiltotal = TextUtils.isEmpty(json.getString("oilwearTotal")) ? "" : json.getString("oilwearTotal");
                    tvSumOil.setText("总油耗：" + oiltotal + "L");
                }
                if (json.has("timeTotal")) {
                    String timetotal = TextUtils.isEmpty(json.getString("timeTotal")) ? "" : json.getString("timeTotal");
                    tvSumTime.setText("总时长：" + timetotal);
                }
                if (json.has("oilwearAvg")) {
                    String oilavg = TextUtils.isEmpty(json.getString("oilwearAvg")) ? "" : json.getString("oilwearAvg");
                    tvVerOil.setText("平均油耗：" + oilavg + "L/100km");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            alert(messsageBodyObject);

        }
    };
    /**
     * Receives the encoded track: four strings of coded integers for longitude, latitude, speed
     * and instant oil, each decoded by NumeralCoder into a list.
     */
    CommonCallback<String> tripCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String trackBeanStr, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }

            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    try {
                        // getString throws JSONException when a key is missing, which skips the
                        // whole decode and drawing step.
                        JSONObject trackBeanJson = new JSONObject(trackBeanStr);
                        String lons = trackBeanJson.getString("lons");
                        String lats = trackBeanJson.getString("lats");
                        String speeds = trackBeanJson.getString("speeds");
                        String instantOils = trackBeanJson.getString("instantOils");

                        List<Integer> lonList = NumeralCoder.decodeNumber(lons);
                        List<Integer> latList = NumeralCoder.decodeNumber(lats);
                        List<Integer> speedList = NumeralCoder.decodeNumber(speeds);
                        List<Integer> oilList = NumeralCoder.decodeNumber(instantOils);

                        // getTripInfo sizes everything by the longitude list, so the other three
                        // lists must be at least as long.
                        tripinfo = getTripInfo(lonList, latList, speedList, oilList);

                        // Max equals the point count, so progress runs from 0 to n. Index n is
                        // past the last point and makes getPoint post the finish message; for 5
                        // points, progress 5 ends playback.
                        seekbar.setMax(tripinfo.trackDetailedList.length);

                        Rect rect = getScreenArea();
                        // The fit area ends 50 pixels below the top of the seek bar panel, so the
                        // line is laid out mostly above that panel.
                        rect.bottom = rlSeekbar.getTop() + 50;
                        MapController.showTripLine(mDemoMapView, tripinfo, rect, isSpeed);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    alert(commonMessage.message);
                }
            }
        }
    };
    /**
     * Receives the model for routeId; it supplies the car id and the start and end times that
     * bound the track requests.
     */
    CommonCallback<ModelBean> commonCallback = new CommonCallback<ModelBean>() {
        @Override
        public void onSuccess(ModelBean modelBean, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }

            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    // A blank car id or the literal text "null" stops the chain silently, with
                    // nothing shown.
                    if (TextUtils.isEmpty(modelBean.getCarId()) || modelBean.getCarId().equals("null")) {
                        return;
                    }
                    String startTimeStr = modelBean.getStartTime();
                    String endTimeStr = modelBean.getEndTime();

                    // Times shorter than 10 characters are also rejected without any message.
                    if (TextUtils.isEmpty(startTimeStr) || startTimeStr.length() < 10
                            || TextUtils.isEmpty(endTimeStr) || endTimeStr.length() < 10) {
                        return;
                    }

                    tvStart.setText(startTimeStr);
                    tvEnd.setText(endTimeStr);
                    // The labels show the times as received; the requests get ":00" appended to
                    // each.
                    String finalStartTime = startTimeStr + ":00";
                    String finalEndTime = endTimeStr + ":00";

                    // Track and summary requests go out together with the same car and time window
                    // and share the progress dialog; their callbacks fill separate parts of the
                    // screen.
                    CarWebRequest.getTrackData(getActivity(), modelBean.getCarId(), finalStartTime, finalEndTime, dialog, tripCallback);
                    CarWebRequest.getTrackDataSum(getActivity(), modelBean.getCarId(), finalStartTime, finalEndTime, dialog, tripSumCallback);

                } else {
                    alert(commonMessage.message);
                }
            }
        }
    };

    /**
     * Playback state is shared between the UI thread and TimerThread, hence volatile; currentItem
     * is also written under the fragment's monitor.
     */
    private volatile TimerThread timerThread;
    private volatile int currentItem = 0;
    private volatile boolean isPause = true;
    private volatile boolean isFinish = false;
    View.OnClickListener OnPlayOrStopClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing isFinish re-arms playback after a finish. A thread is created only if none
            // exists, then the press toggles pause and the icon: stop while playing, play while
            // paused.
            isFinish = false;
            if (timerThread == null) {
                timerThread = new TimerThread(ModelTrackFragment.this);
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
     * True while the user drags the seek bar. The timer thread does not advance during that time,
     * so the dragged position wins.
     */
    private volatile boolean isPressSeekbar = false;
    SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            LogUtil.i(TAG, "onPageFinished i : " + i + " ; b : " + b);
            synchronized (ModelTrackFragment.this) {
                // Each progress change, from a drag or from the handler's setProgress, becomes the
                // playback index and triggers a redraw through message 3.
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

    /**
     * Playback clock. While not finished and still the current timerThread, it advances one point
     * per PLAY_ITERVAL milliseconds whenever neither paused nor dragging.
     */
    class TimerThread extends Thread {

        WeakReference<ModelTrackFragment> mThreadFragmentRef;

        public TimerThread(ModelTrackFragment fragment) {
            mThreadFragmentRef = new WeakReference<ModelTrackFragment>(fragment);
        }

        @Override
        public void run() {
            super.run();
            // The weak reference is checked only once, before the loop starts.
            if (mThreadFragmentRef != null && mThreadFragmentRef.get() != null) {
                // Comparing with timerThread lets onDestroy and the finish message retire a thread
                // by nulling the field, even if a newer thread is started later.
                while (!isFinish && timerThread == this) {
                    if (!isPause && !isPressSeekbar) {
                        synchronized (ModelTrackFragment.this) {
                            currentItem++;
                        }
                        mHandler.sendEmptyMessage(3);
                        try {
                            // An interrupt during sleep is caught, and the loop then re-checks its
                            // exit conditions.
                            sleep(PLAY_ITERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    class PlayThread extends Thread {
        @Override
        public void run() {
            super.run();

        }
    }

    /**
     * Milliseconds between playback steps; at 100 ms, a 600-point trip takes about a minute to
     * replay.
     */
    private static final int PLAY_ITERVAL = 100;

    /**
     * Converts the point at currentItem from decimal degrees to engine coordinates with
     * MapController.nmeaToEngine, x from longitude and y from latitude.
     */
    private Point getPoint() {
        Point p = null;
        if (tripinfo == null) {
            return p;
        }
        if (currentItem < tripinfo.trackDetailedList.length) {
            LogUtil.i(TAG, "getPoint : " + currentItem);

            TripTrackDetailedListItem Trip = tripinfo.trackDetailedList[currentItem];
            int by = MapController.nmeaToEngine((Trip.latitude));
            int bx = MapController.nmeaToEngine((Trip.longitude));
            p = new Point(bx, by);
        } else {
            LogUtil.i(TAG, "getPoint : finish");
            mHandler.sendEmptyMessage(2);
        }
        return p;
    }

    /**
     * Rebuilds absolute values from the decoded deltas by running sums. It fills three parallel
     * arrays with one entry per point: track details, speed colour and oil colour.
     */
    public TripInfo getTripInfo(List<Integer> lonList, List<Integer> latList, List<Integer> speedList, List<Integer> oilList) {

        // Needs an attached activity for the colour lookups; the only caller here has already
        // checked getActivity().
        TripInfo info = new TripInfo();
        info.trackDetailedList = new TripTrackDetailedListItem[lonList.size()];
        info.speedinfoList = new TripSpeedInfoListItem[lonList.size()];
        info.oilinfoList = new TripOilInfoItem[lonList.size()];

        // values are delta-encoded: the first is absolute, the rest are offsets
        int pLon = 0;
        int pLat = 0;
        int pSpeed = 0;
        int pOil = 0;

        for (int i = 0; i < lonList.size(); i++) {
            TripTrackDetailedListItem itemDetailed = new TripTrackDetailedListItem();
            TripSpeedInfoListItem itemSpeed = new TripSpeedInfoListItem();
            TripOilInfoItem itemOil = new TripOilInfoItem();

            if (i == 0) {
                pLon = lonList.get(i);
                pLat = latList.get(i);
                pSpeed = speedList.get(i);
                pOil = oilList.get(i);
            } else {
                pLon = pLon + lonList.get(i);
                pLat = pLat + latList.get(i);
                pSpeed = pSpeed + speedList.get(i);
                pOil = pOil + oilList.get(i);
            }


            // Coordinates arrive in units of 1/100000 degree. Longitude values 11640000, 25 and
            // -10 sum to 11640000, 11640025 and 11640015, giving 116.4, 116.40025 and 116.40015.
            itemDetailed.longitude = pLon / 100000.0;
            itemDetailed.latitude = pLat / 100000.0;
            itemDetailed.speed = pSpeed;
            // pOil / 100 is integer division, so the fraction is dropped: 1550 gives 15.
            itemDetailed.oil = pOil / 100;

            info.trackDetailedList[i] = itemDetailed;

            // Speed bands are 0-30 level1, 31-60 level2, 61-80 level3 and 81-100 level4. Anything
            // above 100, or negative, falls to level5.
            if (pSpeed >= 0 && pSpeed <= 30) {
                itemSpeed.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (30 < pSpeed && pSpeed <= 60) {
                itemSpeed.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (60 < pSpeed && pSpeed <= 80) {
                itemSpeed.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (80 < pSpeed && pSpeed <= 100) {
                itemSpeed.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                itemSpeed.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }
            info.speedinfoList[i] = itemSpeed;

            // Oil bands use the truncated pOil / 100. Because boundary values are caught by the
            // earlier branch, they are 0-10 level1, 11-20 level2, 21-30 level3 and 31-40 level4;
            // above 40 or negative is level5. For example, pOil 2550 gives 25, which is level3.
            if (pOil / 100 >= 0 && pOil / 100 <= 10) {
                itemOil.colour = getActivity().getResources().getColor(R.color.track_color_level1);
            } else if (10 <= pOil / 100 && pOil / 100 <= 20) {
                itemOil.colour = getActivity().getResources().getColor(R.color.track_color_level2);
            } else if (20 <= pOil / 100 && pOil / 100 <= 30) {
                itemOil.colour = getActivity().getResources().getColor(R.color.track_color_level3);
            } else if (30 <= pOil / 100 && pOil / 100 <= 40) {
                itemOil.colour = getActivity().getResources().getColor(R.color.track_color_level4);
            } else {
                itemOil.colour = getActivity().getResources().getColor(R.color.track_color_level5);
            }
            info.oilinfoList[i] = itemOil;


        }

        return info;
    }

    /**
     * Returns the full default display size as a rect from the origin, used as the area the trip
     * line is fitted into.
     */
    public Rect getScreenArea() {
        Rect rect;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        rect = new Rect(0, 0, width, height);

        return rect;
    }
}
