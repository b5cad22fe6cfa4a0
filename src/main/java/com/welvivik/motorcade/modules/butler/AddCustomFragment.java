/*
 * Form screen for creating a maintenance reminder. The user picks a car in ChooseCarActivity and
 * chooses distance mode ("1") or date-time mode ("2") in mCurrent. Items are picked in
 * AddProjectActivity, and both results come back as EventBus events, not activity results. Save
 * validates the form and calls ButlerLogic.addMaintenance. On success, saveCallback locks the
 * form, sets isSave and posts RefreshListEvent. The fragment is registered on EventBus from
 * onCreate to onDestroy, so events only arrive during that window.
 */
package com.welvivik.motorcade.modules.butler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.butler.bean.CarInfoBean;
import com.welvivik.motorcade.modules.butler.bean.ChooseCarEvent;
import com.welvivik.motorcade.modules.butler.bean.GetMaintainListEvent;
import com.welvivik.motorcade.modules.butler.bean.MaintainBean;
import com.welvivik.motorcade.modules.butler.bean.RefreshListEvent;
import com.welvivik.motorcade.modules.butler.logic.ButlerLogic;
import com.welvivik.motorcade.widget.CustomDatePickerDialog;
import com.welvivik.motorcade.widget.CustomTimePickerDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCustomFragment extends TitlebarFragment {
    /**
     * Cached so the layout is inflated and wired only once, even if onCreateView runs again.
     */
    private View rootView;

    private LinearLayout llContainer;

    private RelativeLayout rlShowAll;

    //名称
    private EditText etTitle;

    //维保项目数量
    private TextView tvCount;

    //时间按钮
    private TextView btTime;

    /**
     * Holds the date and time pickers; visible only in time mode.
     */
    private LinearLayout llTime;

    //日期按钮
    private TextView btDate_Date;
    private TextView btDate_Time;

    //里程按钮
    private TextView btDistance;
    private EditText etDistance;
    private LinearLayout llDistance;

    /**
     * Shows the selected car's total mileage after getCarId fetches it.
     */
    private TextView tvAlert;


    //车牌号
    private TextView tvCarNumber;

    //全部显示按钮
    private TextView btShowAll;

    //备注栏
    private EditText etRemarks;

    //增加维保项目
    private ImageView ivAdd;

    /**
     * Set only by getCarId. It is passed unchanged to addMaintenance on save.
     */
    private String carId;

    /**
     * One progress indicator shared by the mileage and save requests, and released in onDestroy.
     */
    private ProgressDialogIndicator dialog;

    /**
     * Empty after onCreate. getMaintainList replaces the whole list, it is forwarded to
     * AddProjectActivity, and its ids are joined on save.
     */
    private ArrayList<MaintainBean> maintainlist;

    /**
     * The chosen car comes back through ChooseCarEvent to getCarId, not through an activity
     * result.
     */
    View.OnClickListener OnCarClick = new View.OnClickListener() {//车子
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ChooseCarActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener OnDateClick = new View.OnClickListener() {//日期
        @Override
        public void onClick(View view) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            CustomDatePickerDialog dialog = new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    String mon = "";
                    String d = "";
                    // DatePicker months are zero-based, so 1 is added before padding. For example,
                    // month 2 and day 5 become "-03-05".
                    if (month + 1 < 10) {
                        mon = "0" + (month + 1);
                    } else {
                        mon = (month + 1) + "";
                    }

                    if (day < 10) {
                        d = "0" + day;
                    } else {
                        d = day + "";
                    }
                    btDate_Date.setText(year + "-" + mon + "-" + d);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.show();
        }
    };

    View.OnClickListener OnTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            CustomTimePickerDialog cpd = new CustomTimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    String h = "";
                    String m = "";
                    if (hour < 10) {
                        h = "0" + hour;
                    } else {
                        h = "" + hour;
                    }

                    if (minute < 10) {
                        m = "0" + minute;
                    } else {
                        m = "" + minute;
                    }


                    // Seconds are always written as ":00". For example, hour 9 and minute 5 become
                    // "09:05:00".
                    btDate_Time.setText(h + ":" + m + ":00");
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            cpd.show();
        }
    };

    CommonCallback<CarInfoBean> queryCarDistance = new CommonCallback<CarInfoBean>() {
        @Override
        public void onSuccess(CarInfoBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // The reply can arrive after the fragment is detached, and then the views must not be
            // touched.
            if (getActivity() == null)
                return;
            if (messsageBodyObject == null) return;
            String total = messsageBodyObject.getTotalmileage();
            tvAlert.setText("当时已行驶总里程" + total + "km");
        }
    };

    /**
     * "1" is distance mode and "2" is time mode. The default "1" matches the initial layout, where
     * llTime is hidden.
     */
    private String mCurrent = "1";

    View.OnClickListener OnSwitchDistanceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setTimeOrDistanceState("1");
        }
    };

    View.OnClickListener OnSwitchTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setTimeOrDistanceState("2");
        }
    };

    View.OnClickListener OnAddProjectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // "extra" true with "needReadDataFromWeb" true opens the item picker for editing and
            // lets it load from the web. The current list is sent along so existing picks carry
            // over.
            Intent intent = new Intent(getActivity(), AddProjectActivity.class);
            intent.putExtra("extra", true);
            intent.putExtra("needReadDataFromWeb",true);
            intent.putExtra("list", maintainlist);
            startActivity(intent);
        }
    };

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String maintainName = etTitle.getText().toString();
            String maintainDescribe = "";
            String carNumber = tvCarNumber.getText().toString();
            String remarks = etRemarks.getText().toString();
            // In distance mode, the description is the distance text as typed, with no number
            // check.
            if (mCurrent.equals("1")) {
                maintainDescribe = etDistance.getText().toString();
            } else if (mCurrent.equals("2")) {
                String date = btDate_Date.getText().toString();
                String time = btDate_Time.getText().toString();

                // The label still showing its initial prompt text counts as no date chosen.
                if (TextUtils.isEmpty(date) || date.equals("选择日期")) {
                    alert("请选择日期");
                    return;
                }

                if (TextUtils.isEmpty(time) || time.equals("选择时间")) {
                    alert("请选择时间");
                    return;
                }
                // The time-mode description combines both pickers. For example, "2024-03-05" and
                // "09:05:00" give "2024-03-05 09:05:00".
                maintainDescribe = date + " " + time;
            }

            // The name is checked only after the mode-specific checks, so a missing date is
            // reported before a missing name.
            if (TextUtils.isEmpty(maintainName)) {
                alert("请填写保养名称");
                return;
            }
            if (TextUtils.isEmpty(maintainDescribe)) {
                alert("请填写提醒内容");
                return;
            }


            // Each id gets a leading comma, and substring(1) drops the first one. For example, ids
            // a and b give ",a,b", then "a,b". An empty list sends "".
            String maintainItemIdList = "";
            if (maintainlist != null && maintainlist.size() > 0) {
                for (MaintainBean bean : maintainlist) {
                    String id = bean.getMaintainItemId();
                    maintainItemIdList = maintainItemIdList + "," + id;
                }
                maintainItemIdList = maintainItemIdList.substring(1);
            }


            ButlerLogic.addMaintenance(getActivity(), maintainItemIdList, maintainName,
                    mCurrent, maintainDescribe, carId, carNumber, remarks,
                    dialog, saveCallback);

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
        maintainlist = new ArrayList<>();
        // Must happen before any ChooseCarEvent or GetMaintainListEvent is posted, or that
        // selection is lost. It is paired with the unregister in onDestroy.
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The save action is added only on the first build, so it is not added twice.
            getTitlebar().showRightText("保存", onSaveClick);
            rootView = inflater.inflate(R.layout.activity_butler_add_detail_layout, null);
            ivAdd = (ImageView) rootView.findViewById(R.id.iv_add_project);
            ivAdd.setOnClickListener(OnAddProjectClick);
            tvCarNumber = (TextView) rootView.findViewById(R.id.tv_carnumber);
            etTitle = (EditText) rootView.findViewById(R.id.et_title);
            tvCount = (TextView) rootView.findViewById(R.id.tv_project_count);
            btTime = (TextView) rootView.findViewById(R.id.tv_time);
            llTime = (LinearLayout) rootView.findViewById(R.id.ll_time);
            btDate_Date = (TextView) rootView.findViewById(R.id.tv_date_date);
            btDate_Time = (TextView) rootView.findViewById(R.id.tv_date_time);
            btDistance = (TextView) rootView.findViewById(R.id.tv_distance);
            etDistance = (EditText) rootView.findViewById(R.id.et_distance);
            llDistance = (LinearLayout) rootView.findViewById(R.id.ll_distance);
            tvAlert = (TextView) rootView.findViewById(R.id.tv_alert);
            llContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
            rlShowAll = (RelativeLayout) rootView.findViewById(R.id.rl_show_all);
            btShowAll = (TextView) rootView.findViewById(R.id.tv_show_all);
            etRemarks = (EditText) rootView.findViewById(R.id.et_remarks);
            btShowAll.setOnClickListener(OnShowAllClick);
            // Show-all stays hidden until getMaintainList receives a non-empty list.
            rlShowAll.setVisibility(View.GONE);
            btShowAll.setVisibility(View.GONE);
            tvCarNumber.setOnClickListener(OnCarClick);
            btTime.setOnClickListener(OnSwitchTimeClick);
            btDistance.setOnClickListener(OnSwitchDistanceClick);
            // Hiding the time block here makes the screen start in distance mode, matching the
            // mCurrent default.
            llTime.setVisibility(View.GONE);
            btDate_Date.setOnClickListener(OnDateClick);
            btDate_Time.setOnClickListener(OnTimeClick);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.release();
        // Without this, the bus would keep a reference to the destroyed fragment and keep calling
        // its handlers.
        EventBusManager.unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Pads to two digits. For example, 7 gives "07" and 12 gives "12".
     */
    private String getFormatTime(int time) {
        return time < 10 ? String.format("0%s", time) : String.valueOf(time);
    }

    /**
     * Any value other than "1" is treated as time mode. The mode is stored first, so onSaveClick
     * reads the new mode.
     */
    private void setTimeOrDistanceState(String maintainType) {
        mCurrent = maintainType;
        if (maintainType.equals("1")) {
            btDistance.setTextColor(0xffffffff);
            btDistance.setBackgroundResource(R.drawable.btn_blue);
            btTime.setTextColor(0xFF333333);
            btTime.setBackgroundResource(R.drawable.btn_gray2);
            llTime.setVisibility(View.GONE);
            etDistance.setVisibility(View.VISIBLE);
        } else {
            btTime.setTextColor(0xffffffff);
            btTime.setBackgroundResource(R.drawable.btn_blue);
            btDistance.setTextColor(0xFF333333);
            btDistance.setBackgroundResource(R.drawable.btn_gray2);
            llTime.setVisibility(View.VISIBLE);
            etDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Once true, OnShowAllClick opens the item list read-only.
     */
    private boolean isSave = false;

    /**
     * Runs on the main thread because it updates tvCarNumber. It then requests the car's mileage
     * with the new id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCarId(ChooseCarEvent event) {
        carId = event.getCarId();
        String carNumber = event.getCarNumber();
        tvCarNumber.setText(carNumber);
        ButlerLogic.getCarDistance(getActivity(), carId, dialog, queryCarDistance);
    }

    /**
     * Rebuilds the preview from scratch. The count shows the full size, but at most three names
     * are listed. For example, 5 items show "共5项" and the first three names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMaintainList(GetMaintainListEvent event) {
        maintainlist = event.getList();
        // Clearing first keeps names from an earlier selection from stacking up.
        llContainer.removeAllViews();
        int count = maintainlist.size();
        if (count <= 0) {
            rlShowAll.setVisibility(View.GONE);
            btShowAll.setVisibility(View.GONE);
        } else {
            tvCount.setText("共" + maintainlist.size() + "项");
            // 只预览前三项
            for (int i = 0; i < 3 && i < count; i++) {
                MaintainBean item = maintainlist.get(i);
                TextView tv = new TextView(getActivity());
                tv.setPadding(40, 20, 20, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(0xff333333);
                tv.setText(item.getMaintainItemName());
                llContainer.addView(tv);
            }
            rlShowAll.setVisibility(View.VISIBLE);
            btShowAll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Never reloads from the web. The list is editable ("extra" true) only until the reminder has
     * been saved.
     */
    View.OnClickListener OnShowAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AddProjectActivity.class);
            if (isSave) {
                intent.putExtra("extra", false);
                intent.putExtra("needReadDataFromWeb",false);
                intent.putExtra("list", maintainlist);
            } else {
                intent.putExtra("extra", true);
                intent.putExtra("needReadDataFromWeb",false);
                intent.putExtra("list", maintainlist);
            }
            startActivity(intent);
        }
    };

    /**
     * On success, the save button is hidden and the inputs are made non-focusable or
     * non-clickable, so the saved reminder cannot be edited or saved again.
     */
    CommonCallback<String> saveCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null)
                return;
            alert("保存成功");
            getTitlebar().hideRightText();
            isSave = true;
            etTitle.setFocusable(false);
            tvCarNumber.setClickable(false);
            btDistance.setClickable(false);
            btTime.setClickable(false);
            btDate_Date.setClickable(false);
            btDate_Time.setClickable(false);
            ivAdd.setVisibility(View.GONE);
            etRemarks.setFocusable(false);
            etDistance.setFocusable(false);
            // Posted after the form is locked, so subscribers learn a new reminder exists.
            EventBusManager.post(new RefreshListEvent());
        }
    };
}
