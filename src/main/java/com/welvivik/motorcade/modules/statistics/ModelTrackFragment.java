/*
 * Shows one car's driving track on a map for a date range, plays it back, and lets the user set,
 * delete or reset a route model through StatisticLogic. The fragment's arguments choose view mode
 * (state 1) or set mode (state 0) and give the range, car and route. Each range change, from a
 * tab, the calendar event or the handler's message 1, sends getTrackData and getRouteSummary.
 * trackCallback decodes the response with getTripInfo and draws it. Playback uses TimerThread,
 * which advances currentItem and posts message 3 to MyHandler. MyHandler moves the seek bar and
 * car marker, and message 2 stops and rewinds. EventBus events from the car chooser, calendar and
 * reset flow feed back into the same request path.
 */
package com.welvivik.motorcade.modules.statistics;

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
import android.view.View.OnClickListener;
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
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.monitoring.beans.MonitorBarBean;
import com.welvivik.motorcade.modules.statistics.beans.CalendarEvent;
import com.welvivik.motorcade.modules.statistics.beans.CarBean;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarBean;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarEvent;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarListBean;
import com.welvivik.motorcade.modules.statistics.beans.ModifyModelSuccess;
import com.welvivik.motorcade.modules.statistics.beans.ResetModelSuccess;
import com.welvivik.motorcade.modules.statistics.beans.RouteSummaryBean;
import com.welvivik.motorcade.modules.statistics.logic.StatisticLogic;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.NumberUtils;
import com.welvivik.motorcade.utils.NumeralCoder;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.CustomDialog.OnDialogListener;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;
import map.bean.TripInfo;
import map.bean.TripOilInfoItem;
import map.bean.TripSpeedInfoListItem;
import map.bean.TripTrackDetailedListItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModelTrackFragment extends TitlebarFragment {
	private static final String TAG = "TripTrackFragment";
	/**
	 * Copied from the "state" argument, or -1 if it is missing. setState only handles 1 (view an
	 * existing model) and 0 (set one); any other value leaves the inflated layout unchanged.
	 */
	private int state;
	private DemoMapView mDemoMapView;
	private ImageView ivQuestion, ivZoomIn,ivZoomOut;

	private LinearLayout llTop, llBottom, llRoute, llTag;
	private TextView tvStart, tvEnd;
	private RelativeLayout rlSeekbar;
	private SeekBar seekbar;
	private ImageView ivFlag;
	private TextView tv1, tv2, tv3, tv4 , tv5;
	private ProgressDialogIndicator dialog;
	private TextView tvOneDay,tvThirdDay,tvSevenDay, tvOtherDay,tvTrackTime;
	/**
	 * Shows a fixed explanatory dialog that has only a confirm button, because the negative text
	 * is null.
	 */
	OnClickListener OnQuestionClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String msg ="线路标杆将自动推荐给您车队内的所有司机师傅，让优秀的驾驶经验快速传播，全车队省油效率整体提高。";
			CustomDialog customDialog = new CustomDialog(getActivity(), "为什么设定标杆？", msg, "确定", null);
			customDialog.showDialog();
		}
	};
	private ImageView ivLoction;
	private View rootView;
	private MyHandler mHandler;
	/**
	 * The TimerThread loop runs only while this field still points to it, so setting it to null
	 * from the main thread ends the loop even before isFinish is read.
	 */
	private volatile TimerThread timerThread;
	/**
	 * Filled by GetListcallback1 from the request made in onCreate. It stays null until that
	 * response arrives, or if the body is null, and OnResetModelClick treats null and empty the
	 * same way.
	 */
	private ArrayList<ChoiceCarBean> mRouteCarList;
	/**
	 * isReset comes from the arguments and picks the branch in SetModelCallback and the wording of
	 * dialog type 3. isSpeed picks whether the line, legend and marker text use speed (true) or
	 * fuel values (false).
	 */
	private boolean isReset, isSpeed = true;
	private String mRouteId, startAddr, endAddr;
	private CarBean mCarBean;
	private TextView tvButton1, tvButton2, tvRouteVin, tvRoute1, tvRoute2, tvRoute3, tvRoute4, tvRoute5, tvRoute6;
	private String mToken;
	OnClickListener OnZoominClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDemoMapView.mapZoomIn(ivZoomIn, ivZoomOut);
		}
	};
	OnClickListener OnZoomoutClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDemoMapView.mapZoomOut(ivZoomIn, ivZoomOut);
		}
	};
	/**
	 * Replaced on every successful track response. It is null before the first one, and getPoint
	 * then returns null, so clicking location or drawing a frame does nothing.
	 */
	private TripInfo tripinfo;
	private ImageView ivSwitch;
	private ImageView ivSwitchTag;
	/**
	 * The selected tab. Clicking the tab that is already selected is ignored, except for the
	 * other-day tab, which always reopens the calendar.
	 */
	private int mCurrent = STATE_ONE_DAY ;
	private String mBeginDate , mEndDate ;
	/**
	 * Millisecond bounds of the current range, set in onCreate, getTrack and
	 * customCalendarSuccess. Setting a model and switching cars read these values rather than the
	 * labels, and they stay 0 if no parse ever succeeded.
	 */
	private long mBeginDateLong, mEndDateLong ;
	/**
	 * Durations in milliseconds: 7 × 86,400,000 = 604,800,000 and 3 × 86,400,000 = 259,200,000,
	 * compared against the label span in caculateDuration and subtracted from now in getTrack.
	 */
	private static final long SEVEN_DAY = 604800000 ;
	private static final long THIRD_DAY = 259200000 ;
	private static final long ONE_DAY = 86400000 ;
	/**
	 * Tab indices passed to setTabState and getTrack. The handler's message 1 also reloads with
	 * STATE_ONE_DAY when not in view mode.
	 */
	private static final int  STATE_ONE_DAY = 0;
	private static final int  STATE_THIRD_DAY =1;
	private static final int  STATE_SEVEN_DAY = 2;
	private static final int  STATE_OTHER_DAY = 3;


	OnClickListener OnOtherClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the tab highlight changes here; the track is reloaded later, when
			// customCalendarSuccess receives the CalendarEvent that the calendar screen posts.
			if(mCurrent != STATE_OTHER_DAY){
				mCurrent = STATE_OTHER_DAY ;
				setTabState(mCurrent);
			}
			Intent intent = new Intent(getActivity(),ModelCalendarActivity.class);
			startActivity(intent);
		}
	};

	OnClickListener OnSwitchTagClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips between speed and fuel display; the icon shown is the mode you can switch back
			// to.
			if (isSpeed == true) {
				ivSwitch.setImageResource(R.drawable.ic_oil);
				isSpeed = false;
			} else {
				ivSwitch.setImageResource(R.drawable.ic_speed);
				isSpeed = true;
			}
			drawTag(isSpeed);
			// Redraws with the full display rectangle. trackCallback instead trims the bottom edge
			// to the seek bar, so the framing after a switch can differ from the first draw.
			Rect screenArea = getScreenArea();
			MapController.showTripLine(mDemoMapView, tripinfo, screenArea, isSpeed);
		}
	};
	private int currentItem = 0;
	private ImageView ivButton;
	OnClickListener OnLocationClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Centers the map on the marker's current point. If currentItem is past the end,
			// getPoint posts message 2 and returns null, so nothing moves.
			MonitorBarBean p = getPoint();
			if (p != null && p.getPoint() != null) {
				mDemoMapView.getMapRenderer()
						.setWorldCenter(p.getPoint());// 定位到车
			}
		}
	};
	/**
	 * isPause starts true, so the first play click starts playback. Setting isFinish makes the
	 * TimerThread loop exit at its next check.
	 */
	private boolean isPause = true, isFinish = false ;
	/**
	 * Milliseconds per frame. It stays at 100 until caculateDuration runs after a track has
	 * loaded.
	 */
	private int PLAY_ITERVAL = 100;

	OnClickListener OnPlayOrStopClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// noTrip is set by an empty or failed track response, so playback is refused until a
			// later response holds data.
			if (noTrip) {
				alert("该区间内暂无行程信息");
			} else {
				// Clears the flag left by message 2 or a previous finish; otherwise a newly
				// created thread would exit at once. A thread is created only while the field is
				// null, so repeated clicks share one thread.
				isFinish = false;
				if (timerThread == null) {
					timerThread = new TimerThread(ModelTrackFragment.this);
					timerThread.start();
				}
				// The same button toggles pause. The thread keeps running while paused and simply
				// stops advancing.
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
	CommonCallback DeleteCallback = new CommonCallback() {

		@Override
		public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
			// The activity is checked because the response can arrive after the fragment has
			// detached.
			if (getActivity() != null) {
				EventBusManager.post(new ModifyModelSuccess());
				alert("删除成功");
				// Set before interrupting so the thread's loop exits instead of resuming after the
				// interrupted sleep.
				isFinish = true;
				if (timerThread != null) {
					// 退出之前，清空 timerThread 的一切资源
					timerThread.interrupt();
					timerThread = null;
				}
				getActivity().finish();
			}
		}

		public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
			return super.onFailure(httpCode, exception, responseMessage, allResponseString);
		}
	};
	/**
	 * isPressSeekbar holds playback still while the user drags. noTrip records that the last track
	 * request returned no data or failed.
	 */
	private boolean isPressSeekbar = false, noTrip = false;
	SeekBar.OnSeekBarChangeListener OnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			LogUtil.i(TAG, "onPageFinished i : " + i + " ; b : " + b);
			currentItem = i;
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
	} ;
	CommonCallback<TrackBean> trackCallback = new CommonCallback<TrackBean>(TrackBean.class) {
		@Override
		public void onSuccess(TrackBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
			// Ignores responses that arrive after the activity is gone or finishing, since the
			// views would no longer be on screen.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			LogUtil.i(TAG, "onSuccess dayCallback");
			if (messsageBodyObject != null) {
				 noTrip = false ;
				LogUtil.i(TAG, "messsageBodyObject != null");
				LogUtil.i(TAG, messsageBodyObject.getLons());
				// Each field is decoded into an integer list. getTripInfo reads every list at the
				// same index as lonList, so all five lists must be at least as long as the
				// longitude list.
				List<Integer> lonList = NumeralCoder.decodeNumber(messsageBodyObject.getLons());
				List<Integer> latList = NumeralCoder.decodeNumber(messsageBodyObject.getLats());
				List<Integer> speedList = NumeralCoder.decodeNumber(messsageBodyObject.getSpeeds());
				List<Integer> oilList = NumeralCoder.decodeNumber(messsageBodyObject.getInstantOils());
				List<Integer> timeList = NumeralCoder.decodeNumber(messsageBodyObject.getTimes());
				String firstTime = messsageBodyObject.getFirstTime();
				tripinfo = getTripInfo(lonList, latList, speedList, oilList, timeList, firstTime);
				// Each seek bar step is one track point, so the bar's progress can be used
				// directly as an index into trackDetailedList.
				seekbar.setMax(tripinfo.trackDetailedList.length);
				Rect screenArea = getScreenArea();
				// Fits the drawn line into the area above the seek bar, with a 50 px margin below
				// its top edge.
				screenArea.bottom = rlSeekbar.getTop() + 50;
				MapController.showTripLine(mDemoMapView, tripinfo, screenArea, isSpeed);
				// Must run after tripinfo is set, because the interval depends on its length and
				// on the start and end labels set before the request.
				caculateDuration() ;
			} else {
				// 没有行程
				noTrip = true;
				// Passing null clears any line drawn for the previous range.
				MapController.showTripLine(mDemoMapView, null, null, isSpeed);
				alert("该区间内暂无行程信息");
			}
		}

		public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
			if (getActivity() == null) {
				return false;
			}
			// A failed request also blocks playback through noTrip.
			noTrip = true;
			return super.onFailure(httpCode, exception, responseMessage, allResponseString);

		}
	};
	OnClickListener OnSwitchTagShowClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Toggles between the route summary panel and the colour legend; exactly one of the
			// two is shown after each click.
			if (llRoute.getVisibility() == View.VISIBLE) {
				llRoute.setVisibility(View.GONE);
				llTag.setVisibility(View.VISIBLE);
			} else {
				llRoute.setVisibility(View.VISIBLE);
				llTag.setVisibility(View.GONE);
			}

		}
	};
	CommonCallback<RouteSummaryBean> GetRouteDataCallback = new CommonCallback<RouteSummaryBean>() {
		@Override
		public void onSuccess(RouteSummaryBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
			if (getActivity() != null && messsageBodyObject != null) {
				// Missing addresses become empty strings, so the text still shows "--" between
				// them.
				tvRoute1.setText((TextUtils.isEmpty(startAddr) ? "" : startAddr) + "--" + (TextUtils.isEmpty(endAddr) ? "" : endAddr));
				tvRoute2.setText(TextUtils.isEmpty(messsageBodyObject.carNumber) ? "未设置" : messsageBodyObject.carNumber);
				tvRouteVin.setText(TextUtils.isEmpty(messsageBodyObject.vin8) ? "未设置" : messsageBodyObject.vin8);
				// Milliseconds are converted to seconds, then split into hours, minutes and
				// seconds. For example, 3,725,000 ms gives 3725 s, which is 1 h, remainder 125 s,
				// which is 2 min 5 s.
				long time  = messsageBodyObject.timeTotal / 1000 ;
				long hour = time / 3600;
				time = time % 3600;
				long min = time / 60;
				time = time % 60;
				long sec = time;
				tvRoute3.setText(hour + "时" + min + "分" + sec + "秒");
				String mileageTotal = NumberUtils.OneDecimal(messsageBodyObject.mileageTotal);
				String oilwearTotal = NumberUtils.OneDecimal(messsageBodyObject.oilwearTotal);
				String oilwearAvg = NumberUtils.OneDecimal(messsageBodyObject.oilwearAvg);
				tvRoute4.setText(mileageTotal + "km");
				tvRoute5.setText(oilwearTotal + "L");
				tvRoute6.setText(oilwearAvg + "L/100km");
				// Stores the rounded totals on the shared car bean, which is later passed to
				// StatisticLogic.setModel.
				mCarBean.setAvgOilwear(oilwearAvg);
				mCarBean.setMileage(mileageTotal);
				mCarBean.setOilwear(oilwearTotal);
			}
		}
	};
	CommonCallback SetModelCallback = new CommonCallback() {

		@Override
		public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
			if (getActivity() != null) {
				 // On reset, only events are posted. This fragment's own resetSuccess subscriber
				 // then finishes the activity, so no toast appears on this path.
				 if (isReset) {
					EventBusManager.post(new ModifyModelSuccess());
					EventBusManager.post(new ResetModelSuccess());
				} else {
					EventBusManager.post(new ModifyModelSuccess());
					alert("设置成功");
					getActivity().finish();
				}
			}
		}

		public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
			return super.onFailure(httpCode, exception, responseMessage, allResponseString);

		}
	};


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialogIndicator(getActivity());
		// Reads every input from the arguments, so the fragment must be created with a non-null
		// arguments bundle.
		state = getArguments().getInt("state", -1);
		mCarBean = (CarBean) getArguments().getSerializable("carBean");
		mRouteId = getArguments().getString("routeId");
		isReset = getArguments().getBoolean("isReset");
		mBeginDate = getArguments().getString("beginDate");
		mEndDate = getArguments().getString("endDate");
		startAddr = getArguments().getString("startAddr");
		endAddr = getArguments().getString("endAddr");
		// Dates arrive as yyyyMMdd. An empty value or a parse failure leaves the matching long at
		// 0.
		try{
			if(!TextUtils.isEmpty(mBeginDate)) {
				mBeginDateLong = TimeUtil.stringToLong(mBeginDate, "yyyyMMdd");
			}
			if(!TextUtils.isEmpty(mEndDate)) {
				mEndDateLong = TimeUtil.stringToLong(mEndDate, "yyyyMMdd");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The route's car list is fetched once, at creation. The reset button depends on this
		// response having arrived.
		StatisticLogic.getRouteCars(getActivity(), mRouteId, dialog, GetListcallback1);
		// Registration is paired with the unregister call in onDestroy. The three @Subscribe
		// methods receive events only between these two calls.
		EventBusManager.register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and wired only on the first call and reused afterwards; setState
		// still runs on every call.
		if (null == rootView) {
			// 标题栏
			if (mCarBean != null) {
				getTitlebar().setTitle(CarNumAndVin8Util.carNumOrVin8(mCarBean.getCarCode(), mCarBean.getVin8()));
			}
			// The handler must exist before the map view receives it, and before any seek bar or
			// timer callback posts to it.
			mHandler = new MyHandler(this);
			rootView = inflater.inflate(R.layout.model_track, null);
			// 地图
			mDemoMapView = (DemoMapView) rootView.findViewById(R.id.my_mapview);
			mDemoMapView.setZoomHandler(mHandler);
			llTop = (LinearLayout) rootView.findViewById(R.id.top_ll);
			llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
			llRoute = (LinearLayout) rootView.findViewById(R.id.ll_route);
			ivFlag = (ImageView) rootView.findViewById(R.id.iv_flag);
			ivSwitchTag = (ImageView) rootView.findViewById(R.id.iv_show_tag);
			ivSwitchTag.setOnClickListener(OnSwitchTagShowClick);
			tvRoute1 = (TextView) rootView.findViewById(R.id.tv_route_1);
			tvRoute2 = (TextView) rootView.findViewById(R.id.tv_route_2);
			tvRoute3 = (TextView) rootView.findViewById(R.id.tv_route_3);
			tvRoute4 = (TextView) rootView.findViewById(R.id.tv_route_4);
			tvRoute5 = (TextView) rootView.findViewById(R.id.tv_route_5);
			tvRoute6 = (TextView) rootView.findViewById(R.id.tv_route_6);
			tvRouteVin = (TextView) rootView.findViewById(R.id.tv_route_vin8);
			tvButton1 = (TextView) rootView.findViewById(R.id.button_1);
			tvButton2 = (TextView) rootView.findViewById(R.id.button_2);
			ivSwitch = (ImageView) rootView.findViewById(R.id.iv_switch);
			ivSwitch.setOnClickListener(OnSwitchTagClick);
			ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
			ivQuestion = (ImageView) rootView.findViewById(R.id.iv_question);
			ivLoction = (ImageView) rootView.findViewById(R.id.iv_location);
			ivQuestion.setOnClickListener(OnQuestionClick);
			ivLoction.setOnClickListener(OnLocationClick);
			ivZoomIn.setOnClickListener(OnZoominClick);
			ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
			ivZoomOut.setOnClickListener(OnZoomoutClick);
			llTag = (LinearLayout) rootView.findViewById(R.id.ll_tag);
			tvStart = (TextView) rootView.findViewById(R.id.tv_starttime);
			tvEnd = (TextView) rootView.findViewById(R.id.tv_endtime);
			tvTrackTime = (TextView) rootView.findViewById(R.id.tv_track_time);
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
			// Without a logged-in user, the method returns before the play listener and setState
			// are applied. The view then keeps its inflated layout and playback never starts.
			if (UserInfoManager.getCurrentUserBaseInfo() == null) {
				alert("用户未登录");
				return rootView;
			} else {
				mToken = UserInfoManager.getCurrentUserBaseInfo().getToken();
			}
			ivButton.setOnClickListener(OnPlayOrStopClick);
		}
		// Applies the mode-specific title, buttons and panels; in set mode this includes a click
		// listener on the title.
		setState(state);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isFinish is set before the interrupt so the interrupted thread leaves its loop instead
		// of continuing.
		if (timerThread != null) {
			// 退出之前，清空 timerThread 的一切资源
			isFinish = true;
			timerThread.interrupt();
			timerThread = null;
		}
		// Assumes onCreateView ran and the map view was found.
		mDemoMapView.onDestroy();
		if (dialog != null) {
			dialog.release();
		}
		EventBusManager.unregister(this);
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

	/**
	 * Configures the screen for the mode. State 1 shows delete and reset buttons and hides the top
	 * tab bar. State 0 shows the tabs, a single set button and a title that opens the car chooser.
	 */
	public void setState(int state) {
		if (state == 1) {
			getTitlebar().setTitle("查看标杆");
			ivFlag.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			llRoute.setVisibility(View.VISIBLE);
			tvButton1.setText("删除标杆");
			tvButton2.setText("重设标杆");
			tvButton1.setOnClickListener(OnDeleteModelClick);
			tvButton2.setOnClickListener(OnResetModelClick);
			llTop.setVisibility(View.GONE);
		} else if (state == 0) {
			// In set mode, tapping the title opens ChoiceCarActivity with the current range. The
			// choice comes back as a ChoiceCarEvent to choiceCar.
			getTitlebar().setTitleIcon(R.drawable.ic_down);
			getTitlebar().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), ChoiceCarActivity.class);
					intent.putExtra("beginDate", mBeginDate);
					intent.putExtra("endDate", mEndDate);
					intent.putExtra("routeId", mRouteId);
					intent.putExtra("isReset", false);
					startActivity(intent);
				}
			});
			ivFlag.setVisibility(View.GONE);
			llTop.setVisibility(View.VISIBLE);
			llRoute.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			tvButton1.setText("设置标杆");
			tvButton1.setOnClickListener(OnSetModelClick);
			tvButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the playback interval so that long ranges replay in roughly fixed total times, then
	 * sets a floor of 500 ms. Example: labels "08-26 00:00" and "08-26 23:59" span 23 h 59 min,
	 * which is at least 12 h, so with 200 points the interval is 60,000 / 200 = 300, raised to
	 * 500. Seven days with 1000 points gives 14 × 60,000 / 1000 = 840.
	 */
	private void caculateDuration() {
		// 08-26 19:30 -> 08-29 13:30
		String start = tvStart.getText().toString();
		String end = tvEnd.getText().toString();
		// Needs both labels and a loaded track. Otherwise the previous interval is kept.
		if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
			if(tripinfo != null && tripinfo.trackDetailedList != null) {
				int length = tripinfo.trackDetailedList.length;
				try {
					long startTime = TimeUtil.stringToLong(start, "MM-dd HH:mm");
					long endTime = TimeUtil.stringToLong(end, "MM-dd HH:mm");
					long tripDuration = endTime - startTime; // 毫秒
					// A track with zero points makes the integer division throw
					// ArithmeticException. The catch below handles it, leaving the interval
					// unchanged before the 500 ms floor is applied.
					if (tripDuration >= SEVEN_DAY) {
						PLAY_ITERVAL = 14 * 60 * 1000 / length;
					} else if (tripDuration >= ONE_DAY) {
						PLAY_ITERVAL = 2 * 60 * 1000 / length;
					} else if (tripDuration >= 12 * 60 * 60 * 1000) {// 12小时
						PLAY_ITERVAL = 60 * 1000 / length;
					} else {
						// Under 12 h, at least 30 points spread over about 30 s. For example, 60
						// points give 1000 × 0.5 = 500 ms. With fewer points, each point gets a
						// full second.
						if (length >= 30) {
							PLAY_ITERVAL = (int) (1000 * (30.0 / length));
						} else {
							PLAY_ITERVAL = 1000;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This floor applies to every branch, including the case where parsing failed.
				if(PLAY_ITERVAL < 500) {
					PLAY_ITERVAL = 500;
				}
				LogUtil.i("ModelTrackFragment", PLAY_ITERVAL + "毫秒");
				LogUtil.i("ModelTrackFragment", length + "长度");
			}
		}
	}

	/**
	 * Highlights one tab in orange and greys the other three. A value outside the four constants
	 * changes nothing.
	 */
	private void setTabState(int state) {
		if(state == STATE_ONE_DAY) {
			// 设置一天的
			tvOneDay.setBackgroundResource(R.drawable.bg_round_orange);
			tvOneDay.setTextColor(0xffff9c00);
			// 设置三天的
			tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvThirdDay.setTextColor(0xffa9a9a9);
			// 设置七天的
			tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvSevenDay.setTextColor(0xffa9a9a9);
			// 设置其它的
			tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOtherDay.setTextColor(0xffa9a9a9);
		} else if (state == STATE_THIRD_DAY){
			// 设置三天的
			tvThirdDay.setBackgroundResource(R.drawable.bg_round_orange);
			tvThirdDay.setTextColor(0xffff9c00);
			// 设置一天的
			tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOneDay.setTextColor(0xffa9a9a9);
			// 设置七天的
			tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvSevenDay.setTextColor(0xffa9a9a9);
			// 设置其它的
			tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOtherDay.setTextColor(0xffa9a9a9);
		} else if (state == STATE_SEVEN_DAY){
			// 设置七天的
			tvSevenDay.setBackgroundResource(R.drawable.bg_round_orange);
			tvSevenDay.setTextColor(0xffff9c00);
			// 设置一天的
			tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOneDay.setTextColor(0xffa9a9a9);
			// 设置三天的
			tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvThirdDay.setTextColor(0xffa9a9a9);
			// 设置其它的
			tvOtherDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOtherDay.setTextColor(0xffa9a9a9);
		}else if (state == STATE_OTHER_DAY){
			// 设置其它的
			tvOtherDay.setBackgroundResource(R.drawable.bg_round_orange);
			tvOtherDay.setTextColor(0xffff9c00);
			// 设置一天的
			tvOneDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvOneDay.setTextColor(0xffa9a9a9);
			// 设置七天的
			tvSevenDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvSevenDay.setTextColor(0xffa9a9a9);
			// 设置三天的
			tvThirdDay.setBackgroundResource(R.drawable.bg_round_gray);
			tvThirdDay.setTextColor(0xffa9a9a9);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Drives playback. It advances currentItem and asks the handler to draw it every PLAY_ITERVAL
	 * ms until isFinish is set or it is no longer the current timerThread. Stopping needs
	 * isFinish = true or a cleared timerThread, because interrupt only cuts the current sleep
	 * short and the caught InterruptedException returns to the loop check.
	 */
	class TimerThread extends Thread {
		/**
		 * Holds the fragment weakly. The reference is only checked once, when the thread starts.
		 */
		WeakReference<ModelTrackFragment> mThreadFragmentRef;

		public TimerThread(ModelTrackFragment fragment) {
			mThreadFragmentRef = new WeakReference<ModelTrackFragment>(fragment);
		}

		@Override
		public void run() {
			super.run();
			if (mThreadFragmentRef == null || mThreadFragmentRef.get() == null) {
				return;
			}
			// Reads the outer fields isFinish and timerThread on every pass, so either one can
			// stop the thread from the main thread.
			while (!isFinish && timerThread == this) {
				if (!isPause && !isPressSeekbar) {
					currentItem++;
					// The frame itself is drawn on the main thread by MyHandler's message 3, not
					// on this thread.
					mHandler.sendEmptyMessage(3);
					try {
						// An interrupt only ends this sleep early. The loop condition then decides
						// whether the thread continues.
						sleep(PLAY_ITERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static class MyHandler extends SafeHandler<ModelTrackFragment> {

		public MyHandler(ModelTrackFragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Returns null once the fragment is gone; every branch below is skipped in that case.
			ModelTrackFragment modelTrackFragment = getInnerObject();
			// fragment 被销毁或不可见时不做处理
			if (modelTrackFragment != null && modelTrackFragment.isVisible()) {
				if (msg.what == 3) {
					// Message 3 draws one frame: it syncs the bar, updates the time label and
					// moves the car marker to the current point.
					modelTrackFragment.seekbar.setProgress(modelTrackFragment.currentItem);
					// When currentItem has run past the end, getPoint posts message 2 and returns
					// null, so the frame is skipped and playback stops on the next message.
					MonitorBarBean p = modelTrackFragment.getPoint();
					if(p != null) {
						String time = TimeUtil.getDate_MMddHHmm(p.time);
						modelTrackFragment.tvTrackTime.setText(TextUtils.isEmpty(time) ? "" : time);
						MapController.addCarAnnotation(modelTrackFragment.mDemoMapView, p.getPoint(), p.getData());
					}
				} else if (msg.what == 2) {
					// 首先标记结束标记位，结束线程
					LogUtil.i(TAG, "tripfinish");
					modelTrackFragment.isFinish = true;
					modelTrackFragment.isPause = true;
					modelTrackFragment.ivButton.setImageResource(R.drawable.icon_play);
					modelTrackFragment.currentItem = 0;
					if (modelTrackFragment.timerThread != null) {
						// 退出之前，清空 timerThread 的一切资源
						modelTrackFragment.timerThread.interrupt();
						modelTrackFragment.timerThread = null;
					}
				} else if (msg.what == 1) {
					// Message 1 loads the initial track. Outside view mode it uses the one-day tab
					// range.
					if(modelTrackFragment.state != 1){
						// 一天的轨迹
						modelTrackFragment.getTrack(STATE_ONE_DAY);
						return ;
					}
					// 请求该路线车轨迹
					String start ="",end="" ;
					if (modelTrackFragment.state == 1) {
						// 查看标杆
						end = modelTrackFragment.mEndDate;
						start = modelTrackFragment.mBeginDate;
						try {
							// 转标准时间
							long c = TimeUtil.stringToLong(modelTrackFragment.mBeginDate, "yyyyMMdd");
							String s = TimeUtil.getDate_yyyyMMdd1(c) ;
							start = s + " 00:00:00";
							c = TimeUtil.stringToLong(modelTrackFragment.mEndDate, "yyyyMMdd");
							s = TimeUtil.getDate_yyyyMMdd1(c) ;
							end = s + " 23:59:59";
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 一天的轨迹
						long a = System.currentTimeMillis() ;
						end = TimeUtil.getDate_yyyyMMddHHmmss(a);
						start = TimeUtil.getDate_yyyyMMddHHmmss(a - 1000 * 60 * 60 * 24);
						modelTrackFragment.mBeginDate = start ;
						modelTrackFragment.mEndDate = end ;
					}
					// Both requests use the same bounds, so the drawn line and the summary panel
					// describe the same range.
					StatisticLogic.getTrackData(modelTrackFragment.getActivity(), start, end, modelTrackFragment.mCarBean.getCarId(), modelTrackFragment.dialog, modelTrackFragment.trackCallback);
					StatisticLogic.getRouteSummary(modelTrackFragment.getActivity(), modelTrackFragment.mCarBean.getCarId(), start, end, modelTrackFragment.dialog, modelTrackFragment.GetRouteDataCallback);
					// Converts the request bounds into MM-dd labels. If parsing fails, the labels
					// show the full strings with the time suffix appended.
					try {
						long tool = TimeUtil.stringToLong(start, "yyyy-MM-dd HH:mm:ss");
						start = TimeUtil.getDate_MMdd(tool);
						tool = TimeUtil.stringToLong(end, "yyyy-MM-dd HH:mm:ss");
						end = TimeUtil.getDate_MMdd(tool);
					} catch (Exception e) {
						e.printStackTrace();
					}
					modelTrackFragment.tvStart.setText(start + " 00:00");
					modelTrackFragment.tvEnd.setText(end + " 23:59");
				}
			}
			super.handleMessage(msg);

		}
	}

	/**
	 * Builds the marker data for currentItem. It returns null with no track, and when past the end
	 * it also posts message 2 to stop playback.
	 */
	private MonitorBarBean getPoint() {
		if (tripinfo == null || tripinfo.trackDetailedList == null || tripinfo.trackDetailedList.length == 0) {
			return null;
		}
		MonitorBarBean monitorBarBean = null ;
		if (currentItem < tripinfo.trackDetailedList.length) {
			monitorBarBean = new MonitorBarBean();
			LogUtil.i(TAG, "getPoint : " + currentItem);
			TripTrackDetailedListItem trip = tripinfo.trackDetailedList[currentItem];
			// Converts decimal degrees into the map engine's integer coordinates for the point; x
			// is longitude and y is latitude.
			int lat = MapController.nmeaToEngine(trip.latitude);
			int lon = MapController.nmeaToEngine(trip.longitude);
			String data ;

			if (isSpeed) {
				data = trip.speed + "km/h";
			} else {
				data = trip.oil + "L/100km";
			}
			Point p = new Point(lon, lat);
			monitorBarBean.setData(data);
			monitorBarBean.setPoint(p);
			monitorBarBean.time = trip.times ;
		} else {
			LogUtil.i(TAG, "getPoint : " + "finish");
			mHandler.sendEmptyMessage(2);
		}
		return monitorBarBean;
	}

	/**
	 * Legend labels. Their bands match the colour thresholds used in getTripInfo.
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

	/**
	 * 将增量编码的经纬度、速度、油耗和时间还原为轨迹点，并按速度和油耗分级着色
	 */

	public TripInfo getTripInfo(List<Integer> lonList, List<Integer> latList, List<Integer> speedList, List<Integer> oilList, List<Integer> timeList,
								String firstTime) {
		// All three arrays are sized by the longitude list. An empty list gives empty arrays, and
		// the seek bar max becomes 0.
		TripInfo tripInfo = new TripInfo();
		tripInfo.trackDetailedList = new TripTrackDetailedListItem[lonList.size()];
		tripInfo.speedinfoList = new TripSpeedInfoListItem[lonList.size()];
		tripInfo.oilinfoList = new TripOilInfoItem[lonList.size()];
		long preTime = 0;
		// firstTime is the base time, and every time delta, including the first, is added to it.
		// Example: base 1000 and deltas [0, 30, 30] give 1000, 1030, 1060.
		if (!TextUtils.isEmpty(firstTime)) {
			preTime = Long.parseLong(firstTime);
		}
		int preLon = 0, preLat = 0, preSpeed = 0, preOil = 0;
		TripTrackDetailedListItem tripItem;
		TripSpeedInfoListItem speedItem;
		TripOilInfoItem oilItem;
		for (int i = 0; i < lonList.size(); i++) {
			tripItem = new TripTrackDetailedListItem();
			speedItem = new TripSpeedInfoListItem();
			oilItem = new TripOilInfoItem();
			// The first entry is absolute and each later entry is a delta from the previous value.
			// Example: longitudes [11640000, 5, -3] give 11640000, 11640005, 11640002, which
			// divided by 100000 are 116.4, 116.40005 and 116.40002.
			if (i == 0) {
				preLon = lonList.get(i);
				preLat = latList.get(i);
				preSpeed = speedList.get(i);
				preOil = oilList.get(i);
				preTime += timeList.get(i);
			} else {
				preLon += lonList.get(i);
				preLat += latList.get(i);
				preSpeed += speedList.get(i);
				preOil += oilList.get(i);
				preTime += timeList.get(i);
			}
			tripItem.longitude = preLon / 100000.0;
			tripItem.latitude = preLat / 100000.0;
			tripItem.speed = preSpeed;
			// Integer division truncates fuel to whole units. For example, a running value of 1250
			// becomes 12.
			tripItem.oil = preOil / 100;
			tripItem.times = preTime;

			tripInfo.trackDetailedList[i] = tripItem;

			// Speed bands are 0–30, 31–60, 61–80, 81–100 and above. A negative speed falls to the
			// last colour.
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

			// The bands share their end values, but the first matching branch wins, so 10 uses
			// level 1 and 20 uses level 2. A negative value, such as -150 / 100 = -1, falls to
			// level 5.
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
	 * Returns the whole default display as a rectangle from the origin, used as the area the line
	 * is fitted into.
	 */
	public Rect getScreenArea() {
		int w = 0, h = 0;
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		return new Rect(0, 0, w, h);
	}

	/**
	 * Type 1 offers to replace an existing model by opening the car chooser. Type 2 confirms
	 * deletion. Type 3 confirms setting the shown track as the model, with wording that depends on
	 * isReset.
	 */
	private void alertDialog(final int type) {
		LogUtil.i(TAG, "alertDialog");
		String dialogTitle = "", dialogMessage = "", positiveText = "确定", negativeText = "取消";
		// 对提示框的状态做区分
		if (type == 1) {
			dialogTitle = "设置标杆";
			dialogMessage =  "--的路线已存在标杆，是否替换？";
		} else if (type == 2) {
			dialogTitle = "删除标杆";
			dialogMessage = "是否删除当前路线标杆？";
		} else if (type == 3) {
			if (isReset) {
				dialogTitle = "设置标杆";
				dialogMessage = startAddr +"-"+ endAddr +"线路的标杆已设定，是否替换？";
			} else {
				dialogTitle = "设置标杆";
				dialogMessage =  "是否将此段轨迹设为线路标杆";
			}
		}
		final CustomDialog customDialog = new CustomDialog(getActivity(), dialogTitle, dialogMessage, positiveText, negativeText);

		customDialog.setOnDiaLogListener(new OnDialogListener() {
			@Override
			public void dialogPositiveListener() {
				// 点击确定后
				if (type == 2) {
					// On success DeleteCallback posts ModifyModelSuccess, stops playback and
					// closes the activity.
					StatisticLogic.deleteModel(getActivity(), mRouteId, dialog, DeleteCallback);

				} else if (type == 3) {
					// The labels are only checked for emptiness. The request bounds come from
					// mBeginDateLong and mEndDateLong.
					String start = tvStart.getText().toString() ;
					String end = tvEnd.getText().toString();
					if(TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
						alert("时间不能为空");
						return ;
					}
					try {
						start = TimeUtil.getDate_yyyyMMddHHmm(mBeginDateLong) ;
						end = TimeUtil.getDate_yyyyMMddHHmm(mEndDateLong) ;
						LogUtil.i("ModelTrackFragment", "设置标杆 start：" + start);
						LogUtil.i("ModelTrackFragment", "设置标杆 end：" + end);
						// The current car and its summary totals, filled in by
						// GetRouteDataCallback, are sent with the request.
						StatisticLogic.setModel(getActivity(), mRouteId, start, end, mCarBean.getCarId(), mCarBean, dialog, SetModelCallback);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (type == 1) {
					// 重设标杆
					Intent intent = new Intent(getActivity(), ChoiceCarActivity.class);
					intent.putExtra("beginDate", mBeginDate);
					intent.putExtra("endDate", mEndDate);
					intent.putExtra("routeId", mRouteId);
					intent.putExtra("fromList", true);
					startActivity(intent);

				}
			}

			@Override
			public void dialogNegativeListener() {

			}
		});
		customDialog.showDialog();
	}

	OnClickListener OnDeleteModelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			alertDialog(2);
		}
	};
	OnClickListener OnSetModelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			alertDialog(3);
		}
	};

	OnClickListener OnResetModelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A null list, for example when the car list response has not arrived yet, shows the
			// same "no car bound" dialog as an empty one.
			if (mRouteCarList == null || mRouteCarList.size() == 0) {
				// 弹框处理
				alertNoCarDialog();

			} else {
				// 重设标杆
				Intent intent = new Intent(getActivity(), ChoiceCarActivity.class);
				intent.putExtra("beginDate", mBeginDate);
				intent.putExtra("endDate", mEndDate);
				intent.putExtra("startAddr", startAddr);
				intent.putExtra("endAddr", endAddr);
				intent.putExtra("routeId", mRouteId);
				// The chooser is opened in reset mode. Its ChoiceCarEvent then reaches choiceCar
				// with isReset set.
				intent.putExtra("isReset", true); 
				startActivity(intent);
			}
		}
	};

	OnClickListener OnSevenClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reloads only when the selection actually changes, so tapping the active tab sends no
			// request.
			if(mCurrent != STATE_SEVEN_DAY){
				mCurrent = STATE_SEVEN_DAY;
				setTabState(mCurrent);
				getTrack(mCurrent);
			}
		}
	};
	OnClickListener OnThirdClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mCurrent != STATE_THIRD_DAY){
				mCurrent = STATE_THIRD_DAY ;
				setTabState(mCurrent);
				getTrack(mCurrent);
			}
		}
	};
	OnClickListener OnOneDayClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mCurrent != STATE_ONE_DAY){
				mCurrent = STATE_ONE_DAY ;
				setTabState(mCurrent);
				getTrack(mCurrent);
			}
		}
	};

	/**
	 * Stops playback, clears the markers and rewinds. It then requests the range ending yesterday
	 * at 23:59:59 and starting 1, 3 or 7 days before now at 00:00:00. Example: the three-day tab
	 * covers days D-3 through D-1 in full.
	 */
	private void getTrack(long state) {
		mHandler.sendEmptyMessage(2) ;
		mDemoMapView.getMapRenderer().removeAllAnnotations();
		seekbar.setProgress(0);
		long currentTime = System.currentTimeMillis();
		// getDate_ is split on "_" into three parts, which are joined as year-month-day for the
		// request and month-day for the label.
		String end = TimeUtil.getDate_(currentTime - ONE_DAY);
		String[] ends = end.split("_");
		String endShow = ends[1] + "-" + ends[2]+ " 23:59";
		end = ends[0] + "-" + ends[1] + "-" + ends[2] +" 23:59:59";
		String startShow = "" ; 
		String start = "" ; 
		if(state == STATE_ONE_DAY) {
			// 一天的数据
			String showDay = TimeUtil.getDate_MMdd(currentTime - ONE_DAY) ;
			startShow = showDay + " 00:00" ; 
			start = TimeUtil.getDate_yyyyMMdd1(currentTime - ONE_DAY);
			start = start +" 00:00:00" ; 
		} else if (state == STATE_THIRD_DAY){
			String showDay = TimeUtil.getDate_MMdd(currentTime - THIRD_DAY) ;
			startShow = showDay + " 00:00" ; 
			start = TimeUtil.getDate_yyyyMMdd1(currentTime - THIRD_DAY);
			start = start +" 00:00:00" ; 
		} else if (state == STATE_SEVEN_DAY){
			String showDay = TimeUtil.getDate_MMdd(currentTime - SEVEN_DAY) ;
			startShow = showDay + " 00:00" ; 
			start = TimeUtil.getDate_yyyyMMdd1(currentTime - SEVEN_DAY);
			start = start +" 00:00:00" ; 
		}
		LogUtil.i("MonitorTrackFragment", "startShow : " + startShow);
		LogUtil.i("MonitorTrackFragment", "start : " + start);
		LogUtil.i("MonitorTrackFragment", "endShow : " + endShow);
		LogUtil.i("MonitorTrackFragment", "end : " + end);
		try{
			// Stores the bounds that setting a model and switching cars read later.
			mBeginDateLong = TimeUtil.stringToLong(start, "yyyy-MM-dd HH:mm:ss");
			mEndDateLong = TimeUtil.stringToLong(end, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
		e.printStackTrace();
		}
		tvStart.setText(TextUtils.isEmpty(startShow) ? "" : startShow);
		tvEnd.setText(TextUtils.isEmpty(endShow) ? "" : endShow);
		// The track request and the summary request share the same bounds.
		StatisticLogic.getTrackData(getActivity(), start,end, mCarBean.getCarId(), dialog, trackCallback);
		StatisticLogic.getRouteSummary(getActivity(), mCarBean.getCarId(), start,end, dialog, GetRouteDataCallback);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void choiceCar(ChoiceCarEvent event) {
		// 该车标杆已设定，是否替换
		if (event.isReset) {
			CarBean carbean = new CarBean();
			carbean.setCarId(event.carBean.getCarId());
			carbean.setCarCode(event.carBean.getCarCode());
			carbean.setMainDriver(event.carBean.getMainDriverName());
			carbean.setSubDriver(event.carBean.getSubDriverName());
			Intent intent = new Intent(getActivity(), ModelTrackActivity.class);
			intent.putExtra("routeId", mRouteId);
			intent.putExtra("carBean", carbean);
			intent.putExtra("beginDate", mBeginDate);
			intent.putExtra("endDate", mEndDate);
			intent.putExtra("startAddr", event.startAddr);
			intent.putExtra("endAddr", event.endAddr);
			intent.putExtra("isReset", true);
			intent.putExtra("state", 0);
			startActivity(intent);

		} else {
			// In set mode the chosen car replaces mCarBean and the current range is reloaded for
			// it. In view mode a non-reset choice is ignored.
			if (state != 1) {
				CarBean carbean = new CarBean();
				carbean.setCarId(event.carBean.getCarId());
				carbean.setCarCode(event.carBean.getCarCode());
				carbean.setMainDriver(event.carBean.getMainDriverName());
				carbean.setSubDriver(event.carBean.getSubDriverName());
				carbean.setVin8(event.carBean.getVin8());
				mCarBean = carbean;
			getTitlebar().setTitle(CarNumAndVin8Util.carNumOrVin8(carbean.getCarCode(), carbean.getVin8()));
				// Uses the stored millisecond bounds, so the new car is shown for the same range
				// that the labels show.
				String start = TimeUtil.getDate_yyyyMMddHHmmss(mBeginDateLong);
				String end = TimeUtil.getDate_yyyyMMddHHmmss(mEndDateLong);
				StatisticLogic.getTrackData(getActivity(), start, end, event.carBean.getCarId(), dialog, trackCallback);// 重新获取
				StatisticLogic.getRouteSummary(getActivity(), event.carBean.getCarId(), start, end, dialog, GetRouteDataCallback);// 汇总
			}
		}
	}

	/**
	 * 重设标杆成功后退出该页面
	 * @param event
     */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resetSuccess(ResetModelSuccess event) {
		// Posted by SetModelCallback after a reset succeeds. This ends the activity holding this
		// fragment.
		getActivity().finish();
	}
	/**
	 * 自定义日历接回调
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void customCalendarSuccess(CalendarEvent event) {
		try {
			// Calendar picks apply only outside view mode. A parse failure anywhere skips all the
			// remaining steps through the catch below.
			if (state != 1) {
			long c = TimeUtil.stringToLong(event.endDate, "yyyy-MM-dd");  
			long b = TimeUtil.stringToLong(event.startDate, "yyyy-MM-dd");  
			String showEnd = TimeUtil.getDate_MMdd(c);
			String showStart = TimeUtil.getDate_MMdd(b);
			String end = TimeUtil.getDate_yyyyMMdd1(c);
			String start = TimeUtil.getDate_yyyyMMdd1(b);
			if(!TextUtils.isEmpty(showEnd)) {
				tvEnd.setText(showEnd + " 23:59");
			}
			if(!TextUtils.isEmpty(end)) {
				end += " 23:59:59" ;
			}
			if(!TextUtils.isEmpty(showStart)) {
				tvStart.setText(showStart + " 00:00");
			}
			if(!TextUtils.isEmpty(start)) {
				start += " 00:00:00" ;
			}
			// Stores whole-day bounds, from the first day's 00:00:00 to the last day's 23:59:59.
			mBeginDateLong = TimeUtil.stringToLong(start, "yyyy-MM-dd HH:mm:ss");
			mEndDateLong = TimeUtil.stringToLong(end, "yyyy-MM-dd HH:mm:ss");

			seekbar.setProgress(0);
			// Stops any running playback before the new range loads.
			mHandler.sendEmptyMessage(2) ;
			StatisticLogic.getTrackData(getActivity(), start, end, mCarBean.getCarId(), dialog, trackCallback);// 重新获取
			StatisticLogic.getRouteSummary(getActivity(), mCarBean.getCarId(), start, end, dialog, GetRouteDataCallback);// 汇总
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	CommonCallback<ChoiceCarListBean> GetListcallback1 = new CommonCallback<ChoiceCarListBean>() {
		@Override
		public void onSuccess(ChoiceCarListBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
			// Ignores the result if the fragment has already detached.
			if (getActivity() == null) {
				return;
			}
			if (messsageBodyObject == null) {
				mRouteCarList = null;
			} else {
				mRouteCarList = messsageBodyObject.list;
			}
		}
	};

	/**
	 * Informs the user that the route has no bound car. Both dialog actions do nothing beyond
	 * closing it.
	 */
	private void alertNoCarDialog() {
		String dialogTitle = "提示", dialogMessage = "该路线未绑定车辆", positiveText = "确认", negativeText = "";
		CustomDialog dialog = new CustomDialog(getActivity(), dialogTitle, dialogMessage, positiveText, negativeText);

		dialog.setOnDiaLogListener(new OnDialogListener() {
			@Override
			public void dialogPositiveListener() {

			}

			@Override
			public void dialogNegativeListener() {

			}
		});
		dialog.showDialog();
	}

}
