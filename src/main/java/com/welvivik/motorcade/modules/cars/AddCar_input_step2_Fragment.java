/*
 * Second step of adding a car: shows the car data that step one passed in as JSON, lets the user
 * edit the plate number and pick a team, then submits everything through
 * CarWebRequest.addCarStep2. onCreate reads the arguments, onCreateView builds the views once, and
 * onActivityCreated parses the JSON and fills the views. The team picked on a web page comes back
 * through onActivityResult into mTeamId and mTeamName, and onResume then shows it. On success the
 * fragment posts a CarNumberChangedEvent and finishes the host activity with a result.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.AddCarStep1Info;
import com.welvivik.motorcade.modules.cars.events.CarNumberChangedEvent;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCar_input_step2_Fragment extends TitlebarFragment {

    /**
     * Request code for the team-picking web page; onActivityResult only reacts to this code.
     */
    private static final int REQUEST_CODE_ADD_CAR_STEP2 = 1;
    private final String TAG = AddCar_input_step2_Fragment.class.getSimpleName();
    private ViewGroup rootView;
    /**
     * Raw step-one JSON from the "step1" argument, parsed into mAddCarStep1Info in
     * onActivityCreated.
     */
    private String mStep1Info;
    private OkNetCall okNetCall1;
    private AddCarStep1Info mAddCarStep1Info;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private String dataID = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890";
    private Handler handler = null;
    private String carNumber;

    private TextView mTv_carTeam;
    private TextView mTv_carInfo;
    private TextView mTv_vin;
    private TextView mTv_addFailure;
    private LinearLayout mLl_info2;
    private EditText mEditText_carNo;
    private Button mBtn_ok;
    /**
     * Preset team from the arguments; the id is copied into mTeamId only when a non-empty name is
     * also given.
     */
    private String mMTeamId, mMTeamName;
    /**
     * Team id and name sent by addCar; they start empty so the isEmpty check in onResume never
     * meets null.
     */
    private String mTeamId = "";
    private String mTeamName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        handler = new Handler();

        // The view tree is inflated once and reused, so later onCreateView calls return the same
        // views and keep their state.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mycar_add_input_fragment_step2, null);
            mTv_carInfo = (TextView) rootView.findViewById(R.id.tv_carInfo);
            mTv_carTeam = (TextView) rootView.findViewById(R.id.tv_carTeam);
            mTv_vin = (TextView) rootView.findViewById(R.id.tv_vin);
            mTv_addFailure = (TextView) rootView.findViewById(R.id.tv_addFailure);
            mLl_info2 = (LinearLayout) rootView.findViewById(R.id.ll_info2);
            // The team row and the OK button share one listener, which tells them apart by view
            // id.
            mLl_info2.setOnClickListener(mOnClickListener_btnOk);
            mEditText_carNo = (EditText) rootView.findViewById(R.id.editText_carNo);
            EditChangedListener textWatcher = new EditChangedListener(mEditText_carNo);
            mEditText_carNo.addTextChangedListener(textWatcher);
            mBtn_ok = (Button) rootView.findViewById(R.id.btn_ok);
            mBtn_ok.setOnClickListener(mOnClickListener_btnOk);

            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            // A preset team name replaces the placeholder label, which makes the check in addCar
            // pass without opening the picker.
            if (mMTeamName != null && mMTeamName.length() != 0) {
                mTv_carTeam.setText(mMTeamName);
                mTv_carTeam.setTextColor(Color.BLACK);
                mTeamId = mMTeamId;
            }

            getTitlebar().setOnBackButtonClickListener(null);
        }
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "step1" is the one required argument; without it the fragment fails at creation instead
        // of failing later during parsing.
        if (getArguments() == null || !getArguments().containsKey("step1")) {
            throw new NullPointerException("缺少必须的参数");
        }
        mStep1Info = getArguments().getString("step1");
        mMTeamId = getArguments().getString("mTeamId");
        mMTeamName = getArguments().getString("mTeamName");
        carNumber = getArguments().getString("carNumber");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        Gson gson = new Gson();
        // Runs after onCreateView, so every view used below already exists.
        mAddCarStep1Info = gson.fromJson(mStep1Info, AddCarStep1Info.class);

        mTv_vin.setText("VIN : "+mAddCarStep1Info.data.carVin);
        if (mAddCarStep1Info.data.carNumber != null  && !mAddCarStep1Info.data.carNumber.isEmpty()) {
            mEditText_carNo.setText(mAddCarStep1Info.data.carNumber);
        }

        // An empty or missing model is replaced by a fixed message, so the info line is never
        // blank.
        if (mAddCarStep1Info.data.model == null || mAddCarStep1Info.data.model.length() == 0) {
            mAddCarStep1Info.data.model = "没有车辆型号信息";
        }
        mTv_carInfo.setText(mAddCarStep1Info.data.model);

        // Status "1" locks the plate field, so the prefilled plate is sent unchanged. Any other
        // status leaves the field editable.
        if (mAddCarStep1Info.data.status.equals("1")) {
            mEditText_carNo.setTextColor(Color.parseColor("#333333"));
            mEditText_carNo.setEnabled(false);
        } else {
            mEditText_carNo.setEnabled(true);
        }

        super.onActivityCreated(savedInstanceState);
    }


    private View.OnClickListener mOnClickListener_btnOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok: {
                    mTv_addFailure.setVisibility(View.INVISIBLE);
                    // Hides the error from any earlier attempt. It reads the plate from the field
                    // at click time, and the car id, VIN and status from the parsed step-one data.
                    addCar(mTeamId, mEditText_carNo.getText().toString(), mAddCarStep1Info.data.carId,
                            mAddCarStep1Info.data.carVin, mAddCarStep1Info.data.status);
                    break;
                }
                case R.id.ll_info2: {
                    String s = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                    // The session token is URL-encoded so it can travel as a query parameter to
                    // the team-picking page.
                    String url = String.format("%s%s?token=%s", "http://web.example:18080/driverh5",
                            "/car-myMotorcade/chooseCar.html", s);
                    startActivityForResult(new Intent(getActivity(), WebviewActivity.class).
                                    putExtra("title", "选择车队").
                                    putExtra("url", url),
                            REQUEST_CODE_ADD_CAR_STEP2);
                    break;
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled picker, leaves the current team unchanged.
        if (requestCode == REQUEST_CODE_ADD_CAR_STEP2 && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("params");
            JSONObject json;
            try {
                // The page returns JSON such as {"teamId":"7","teamName":"A"}. optString yields ""
                // for a missing key. If the JSON cannot be parsed, the earlier team is kept.
                // onResume runs after this method and shows the new name.
                json = new JSONObject(s);
                mTeamId = json.optString("teamId");
                mTeamName = json.optString("teamName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces the plate field to upper case while keeping the caret where it was.
     */
    public class EditChangedListener implements TextWatcher {
        private EditText et;
        int index = 0;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // setText would call onTextChanged again and loop forever, so the listener is detached
            // first and attached again at the end.
            et.removeTextChangedListener(this);

            // The caret is saved before setText because setText moves it. For example, typing "a"
            // at position 2 of "AB" gives "ABA" with the caret restored to 3.
            index = et.getSelectionStart();

            et.setText(s.toString().toUpperCase());

            et.setSelection(index);

            et.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onStart() {
        // The step-two title bar shows no right-hand text.
        getTitlebar().hideRightText();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the team chosen in the picker. If none was chosen, the label keeps the preset name
        // or the placeholder.
        if (!mTeamName.isEmpty()) {
            mTv_carTeam.setText(mTeamName);
            mTv_carTeam.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        if (okNetCall1 != null) {
            okNetCall1.cancel();
        }
        super.onDestroy();
    }

    private void addCar(String mTeamId, String carNumber, String carId, String carVin,
                        String status) {
        // The label still holding the placeholder text means no team has been chosen, so nothing
        // is sent.
        String tvTeam = (String) mTv_carTeam.getText();
        if (tvTeam.equals("请选择所属车队")) {
            mTv_addFailure.setVisibility(View.VISIBLE);
            mTv_addFailure.setText("请选择车队");
        } else {
            if(getActivity() == null) {
                return;
            }
            // Disabled so the request cannot be sent twice. The failure path enables it again; the
            // success path finishes the activity.
            mBtn_ok.setEnabled(false);
            CarWebRequest.addCarStep2(getContext(), mTeamId,
                    carNumber, carId, carVin,
                    status,
                    mProgressDialogIndicator,
                    new CommonCallback<String>() {
                        @Override
                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                            UmengUtils.onEvent(getActivity() , "cheliang_tianjia_wancheng" , "确认完成并成功添加车辆");
                            // The response can arrive after the activity has gone, so nothing is
                            // touched in that case.
                            if(getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            mTv_addFailure.setVisibility(View.INVISIBLE);

                            alert("添加成功");
                            // Tells other screens that the car list has changed.
                            EventBusManager.post(new CarNumberChangedEvent(null, 1));
                            // The caller gets {"tag":"ADD_CAR"} under "params", the same key the
                            // team picker uses for its result.
                            String s = String.format("{\"tag\":\"%s\"}", "ADD_CAR");
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("params", s));
                            getActivity().finish();
                        }

                        @Override
                        public boolean onFailure(int httpCode, final Exception exception, final CommonMessage responseMessage, String allResponseString) {
                            if(getActivity() != null) {
                                // The callback thread is not assumed to be the UI thread, so view
                                // changes are posted to it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBtn_ok.setEnabled(true);
                                        mTv_addFailure.setVisibility(View.VISIBLE);
                                        // Shows the server's message when there is one. Otherwise
                                        // it shows a generic network error.
                                        if (responseMessage != null) {
                                            mTv_addFailure.setText(responseMessage.message);
                                        } else {
                                            mTv_addFailure.setText("网络异常");
                                        }
                                    }
                                });
                            }
                            // Returns true, while doQuery in the route screen returns
                            // super.onFailure instead.
                            return true;
                        }
                    });
        }
    }

}
