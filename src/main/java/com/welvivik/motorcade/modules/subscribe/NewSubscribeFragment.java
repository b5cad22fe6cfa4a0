/*
 * Builds and submits a service appointment at one station. Station data arrives in the arguments.
 * The car defaults to the first one in the real-time car list and can be replaced through
 * ChooseSubscribeCarActivity. The time comes from a date picker followed by a time picker. The
 * maintenance and repair grids fill lists whose checked flags are joined into codes and names at
 * submit time. Recordings and pictures gather in files. On commit, the files are uploaded one by
 * one on a background thread, and only when every upload succeeds is the appointment posted with
 * the joined file paths. Success opens MySubscribeListActivity and closes this screen.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarFragment;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.entity.AppointmentItemBean;
import com.welvivik.motorcade.modules.subscribe.entity.StationInfoBean;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.widget.CustomDatePickerDialog;
import com.welvivik.motorcade.widget.CustomGridView;
import com.welvivik.motorcade.widget.CustomTimePickerDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * “预约服务”界面：选车、预约到站时间、保养/维修项目、故障描述、语音与图片附件，提交到所选服务站
 */
public class NewSubscribeFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    private static final String TAG = "NewSubscribeFragment";
    /**
     * Request codes for the car picker and the recorder, checked in onActivityResult.
     */
    private static final int REQUESTCODE_CHOOSE_CAR = 101;//选择车辆
    private static final int REQUESTCODE_RECORD = 102;//录音
    /**
     * itemType values sent to getAppointmentItemList to fetch each grid's items.
     */
    private static final String ITEMTYPE_MAINTAIN = "1";//保养项目
    private static final String ITEMTYPE_REPAIR = "2";//维修项目

    private View rootView;
    private TextView tv_station, tv_car, tv_time;
    private EditText et_name, et_phone, et_fault;
    private CustomGridView gv_maintain, gv_repair;
    private LinearLayout ll_files;
    private ProgressDialogIndicator progressDialogIndicator;
    private SelectImageDialog selectImageDialog;

    private String stationId;
    /**
     * May be null, in which case every station field in the post falls back to "".
     */
    private StationInfoBean stationInfoBean;
    /**
     * Null until the first car list reply or a pick; commit refuses to submit without it.
     */
    private RealTimeCarListBundle.CarInfoItem car;
    /**
     * yyyy-MM-dd HH:mm text set by chooseTime; commit also requires it.
     */
    private String reservationTime;
    /**
     * Backing lists shared with ItemAdapter, which writes checked flags into their items, and read
     * by joinChecked on submit.
     */
    private List<AppointmentItemBean.ItemBean> maintainList = new ArrayList<>();
    private List<AppointmentItemBean.ItemBean> repairList = new ArrayList<>();
    //语音和图片附件
    private List<File> files = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stationId = bundle.getString("stationId");
            stationInfoBean = (StationInfoBean) bundle.getSerializable("stationInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built and data is requested only once; the cached rootView is returned
        // afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.subscribe_new_fragment, null);
            progressDialogIndicator = new ProgressDialogIndicator(getContext());
            initView();
            initData();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set again on every start, not only when the view is first built.
        getTitlebar().setTitle("预约服务");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers are released here; either may be null if it was never created.
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
        if (selectImageDialog != null) {
            selectImageDialog.release();
        }
    }

    private void initView() {
        tv_station = (TextView) rootView.findViewById(R.id.tv_station);
        tv_car = (TextView) rootView.findViewById(R.id.tv_car);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        et_fault = (EditText) rootView.findViewById(R.id.et_fault);
        gv_maintain = (CustomGridView) rootView.findViewById(R.id.gv_maintain);
        gv_repair = (CustomGridView) rootView.findViewById(R.id.gv_repair);
        ll_files = (LinearLayout) rootView.findViewById(R.id.ll_files);
        rootView.findViewById(R.id.rel_car).setOnClickListener(this);
        tv_time.setOnClickListener(this);
        rootView.findViewById(R.id.btn_record).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add_img).setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
        if (stationInfoBean != null) {
            tv_station.setText(stationInfoBean.getName());
        }
        // The name is prefilled from the nickname when a user is known; the phone field is left to
        // the user.
        UserInfo userInfo = UserInfoManager.getCurrentUserBaseInfo();
        if (userInfo != null) {
            et_name.setText(userInfo.getNickname());
        }
    }

    private void initData() {
        CarWebRequest.queryRealTimeCarList(getContext(), "", progressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // Defaults to the first car only while none is chosen, so a reply that arrives
                // after the user picked a car does not replace it. An empty list leaves car null.
                if (getActivity() != null && car == null && messsageBodyObject.list != null && messsageBodyObject.list.size() > 0) {
                    setCar(messsageBodyObject.list.get(0));
                }
            }
        });
        requestItems(ITEMTYPE_MAINTAIN, maintainList, gv_maintain);
        requestItems(ITEMTYPE_REPAIR, repairList, gv_repair);
    }

    private void requestItems(String itemType, final List<AppointmentItemBean.ItemBean> list, final CustomGridView gridView) {
        // The grid gets an adapter only after a non-empty reply with a list. Until then, it shows
        // nothing.
        SubscribeWebRequest.getAppointmentItemList(getContext(), itemType, null, new CommonCallback<AppointmentItemBean>() {
            @Override
            public void onSuccess(AppointmentItemBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null && messsageBodyObject != null && messsageBodyObject.getList() != null) {
                    // The same list object is cleared and refilled rather than replaced, because
                    // the field is what joinChecked reads later.
                    list.clear();
                    list.addAll(messsageBodyObject.getList());
                    gridView.setAdapter(new ItemAdapter(list));
                }
            }
        });
    }

    private void setCar(RealTimeCarListBundle.CarInfoItem car) {
        this.car = car;
        // Shows the plate and the VIN8 together for the chosen car.
        tv_car.setText(CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_car:
                startActivityForResult(new Intent(getContext(), ChooseSubscribeCarActivity.class), REQUESTCODE_CHOOSE_CAR);
                break;
            case R.id.tv_time:
                chooseTime();
                break;
            case R.id.btn_record:
                startActivityForResult(new Intent(getContext(), RecordActivity.class), REQUESTCODE_RECORD);
                break;
            case R.id.btn_add_img:
                // Each tap creates a new dialog and replaces the field, so onActivityResult and
                // onDestroy reach only the latest one.
                selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.OnSelectCallback() {
                    @Override
                    public void onTakePicture(File file) {
                        addFile(file);
                    }

                    @Override
                    public void onTakeAlbum(File file) {
                        addFile(file);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                selectImageDialog.showDialog();
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    /**
     * 先选日期，再选时间
     */
    private void chooseTime() {
        // Both pickers open at the current date and time.
        final Calendar calendar = Calendar.getInstance();
        new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                new CustomTimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // DatePicker months start at 0, hence month + 1. For example, month index
                        // 2 at 9:07 gives "-03-" and "09:07". Locale.CHINA keeps the digits ASCII.
                        reservationTime = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, dayOfMonth, hourOfDay, minute);
                        tv_time.setText(reservationTime);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void addFile(File file) {
        files.add(file);
        TextView textView = new TextView(getContext());
        // Files ending in .amr are labelled as voice, and all others as pictures. Each file adds
        // one line to ll_files.
        textView.setText(file.getName().endsWith(".amr") ? String.format("语音描述 %s", file.getName()) : String.format("图片 %s", file.getName()));
        ll_files.addView(textView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the RESULT_OK check, so the image dialog also receives cancelled
        // results.
        if (selectImageDialog != null) {
            selectImageDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_CHOOSE_CAR:
                // The picker returns the car as the Serializable extra "car".
                setCar((RealTimeCarListBundle.CarInfoItem) data.getSerializableExtra("car"));
                break;
            case REQUESTCODE_RECORD:
                // The recorder returns the recording as the Serializable extra "file"; a missing
                // file is ignored.
                File file = (File) data.getSerializableExtra("file");
                if (file != null) {
                    addFile(file);
                }
                break;
        }
    }

    private void commit() {
        if (car == null) {
            alert("请选择预约车辆");
            return;
        }
        if (TextUtils.isEmpty(reservationTime)) {
            alert("请选择预约时间");
            return;
        }
        // The progress dialog stays up through the uploads and the post. It ends on upload failure
        // or in postSubscribe's callbacks.
        progressDialogIndicator.onProgressStart();
        //附件先逐个上传（同步请求，在后台线程），再提交预约
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                final StringBuilder urls = new StringBuilder();
                // Relies on upLoadFile running its callback before it returns, as the comment
                // above states; the length check right after reads the result.
                for (File file : files) {
                    final int length = urls.length();
                    SubscribeWebRequest.upLoadFile(getContext(), file, new CommonCallback<UploadFileBean>() {
                        @Override
                        public void onSuccess(UploadFileBean resultData, CommonMessage commonMessage, String allResponseString) {
                            urls.append(resultData.getFullPath()).append(";");
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                            return true;
                        }
                    });
                    // No growth means this upload reported no success, so the whole commit stops.
                    // For example, with two files, the first appends its path plus ";" and takes
                    // the length from 0 to n; if the second fails, the length stays n and null is
                    // returned.
                    if (urls.length() == length) {
                        return null;
                    }
                }
                // Every path is followed by ";". With no files, the result is "" and not null, so
                // the appointment is posted without attachments.
                return urls.toString();
            }

            @Override
            protected void onPostExecute(String enclosureUrl) {
                // If the fragment is gone, the result is dropped and nothing is posted.
                if (getActivity() == null) {
                    return;
                }
                // null only comes from a failed upload. The dialog is closed here because
                // postSubscribe will not run.
                if (enclosureUrl == null) {
                    progressDialogIndicator.onProgressEnd();
                    alert("附件上传失败，请重试");
                    return;
                }
                postSubscribe(enclosureUrl);
            }
        }.execute();
    }

    private void postSubscribe(String enclosureUrl) {
        // The checked items are read only now, at submit time, from the shared item lists.
        StringBuilder maintainCodes = new StringBuilder(), maintainNames = new StringBuilder();
        StringBuilder repairCodes = new StringBuilder(), repairNames = new StringBuilder();
        joinChecked(maintainList, maintainCodes, maintainNames);
        joinChecked(repairList, repairCodes, repairNames);
        // Without station info, every station field is sent as "", while stationId still comes
        // from the arguments.
        String name = stationInfoBean == null ? "" : stationInfoBean.getName();
        SubscribeWebRequest.postNewSubscribe(getContext(), stationId,
                stationInfoBean == null ? "" : stationInfoBean.getCode(),
                stationInfoBean == null ? "" : stationInfoBean.getAddress(), name,
                stationInfoBean == null ? "" : String.valueOf(stationInfoBean.getLon()),
                stationInfoBean == null ? "" : String.valueOf(stationInfoBean.getLat()),
                stationInfoBean == null ? "" : stationInfoBean.getTel(),
                "", car.vin, car.carCode, et_name.getText().toString(), et_phone.getText().toString(), reservationTime,
                repairCodes.toString(), repairNames.toString(), maintainCodes.toString(), maintainNames.toString(),
                et_fault.getText().toString(), enclosureUrl, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        // Progress ends before the activity check, so the dialog closes even if
                        // the fragment has been detached.
                        progressDialogIndicator.onProgressEnd();
                        if (getActivity() == null) {
                            return;
                        }
                        alert("预约成功");
                        startActivity(new Intent(getActivity(), MySubscribeListActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                        if (getActivity() != null) {
                            // The dialog and the alert are updated through runOnUiThread. The
                            // server's message is shown when it has one; otherwise 预约失败 is shown.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialogIndicator.onProgressEnd();
                                    alert(responseMessage != null && !TextUtils.isEmpty(responseMessage.message) ? responseMessage.message : "预约失败");
                                }
                            });
                        }
                        return true;
                    }
                });
    }

    /**
     * 选中项的编码和名称分别以“,”连接
     */
    private void joinChecked(List<AppointmentItemBean.ItemBean> list, StringBuilder codes, StringBuilder names) {
        for (AppointmentItemBean.ItemBean bean : list) {
            if (bean.isChecked()) {
                // The separator is added only after the first entry, so checked codes A and C give
                // "A,C". With nothing checked, both builders stay empty.
                codes.append(codes.length() > 0 ? "," : "").append(bean.getCode());
                names.append(names.length() > 0 ? "," : "").append(bean.getName());
            }
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private List<AppointmentItemBean.ItemBean> list;

        ItemAdapter(List<AppointmentItemBean.ItemBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built for every row and convertView is ignored, so no listener
            // from another row carries over.
            CheckBox checkBox = new CheckBox(getContext());
            // An empty StateListDrawable hides the check mark, leaving the background selector to
            // show the state.
            checkBox.setButtonDrawable(new StateListDrawable());
            checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_cb_fullblue));
            checkBox.setHeight((int) getResources().getDimension(R.dimen.newsubscribe_checkbox_height));
            checkBox.setText(list.get(position).getName());
            checkBox.setTextSize(12);
            checkBox.setGravity(Gravity.CENTER);
            // setChecked runs before the listener is attached, so restoring the saved state does
            // not fire it.
            checkBox.setChecked(list.get(position).isChecked());
            checkBox.setTextColor(getResources().getColor(list.get(position).isChecked() ? R.color.white : R.color.important_text_color));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the choice into the shared item, then notifies so the row is rebuilt
                    // with the text color for the new state.
                    list.get(position).setChecked(isChecked);
                    notifyDataSetChanged();
                }
            });
            return checkBox;
        }
    }
}
