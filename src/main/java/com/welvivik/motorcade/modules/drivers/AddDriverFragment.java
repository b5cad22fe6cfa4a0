/*
 * Form for adding a driver by name, phone and team. Name and phone can be typed or filled from a
 * contact picked in PhoneContractsActivity. The team comes from a web chooser in WebviewActivity,
 * whose JSON result sets mTeamId and mTeamName; onResume then shows that name in black. Pressing
 * add runs the checks in order and stops at the first failure with an alert. save then posts
 * through DriversWebRequest.addDriver behind a progress dialog and closes the activity on success.
 */
package com.welvivik.motorcade.modules.drivers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.drivers.logic.DriversWebRequest;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDriverFragment extends TitlebarFragment implements View.OnClickListener {

    private LinearLayout mRl_teamName;
    private TextView mTv_teamName;
    private RelativeLayout rel_contract;
    private EditText et_phone, et_name;
    private Button btn_add;
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Request code for the contacts picker; it must differ from REQUEST_CODE_ADD_DRIVER, since
     * onActivityResult tells the two results apart by this value.
     */
    private final static int REQUEST_CODE = 101;
    /**
     * Request code for the web team chooser.
     */
    private final static int REQUEST_CODE_ADD_DRIVER = 1;
    /**
     * Stays empty until the team chooser returns; save sends whatever value it holds.
     */
    private String mTeamId="";
    private String mTeamName = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept across view recreation, so initView and its listeners are set
        // up only once per fragment instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_adddriver, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            initView();
        }
        return rootView;
    }

    private void initView() {
        mRl_teamName = (LinearLayout) rootView.findViewById(R.id.rl_teamName);
        mRl_teamName.setOnClickListener(this);
        mTv_teamName = (TextView) rootView.findViewById(R.id.tv_teamName);
        rel_contract = (RelativeLayout) rootView.findViewById(R.id.rel_contract);
        rel_contract.setOnClickListener(this);
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        btn_add = (Button) rootView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The indicator was built in onCreateView and is released here when the fragment is
        // destroyed.
        mProgressDialogIndicator.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a team picked in the chooser is shown here.
        // The black text colour doubles as the "team chosen" flag that the add button checks.
        if (!mTeamName.isEmpty()){
            mTv_teamName.setText(mTeamName);
            mTv_teamName.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rel_contract:
                UmengUtils.onEvent(getActivity(), "siji_tianjia_tongxunlu", "点击通过手机通讯录添加");
                Intent intent = new Intent(getActivity(), PhoneContractsActivity.class);
                // Forwards this fragment's own arguments, which are the host activity's extras, to
                // the contacts screen.
                intent.putExtras(getArguments());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_teamName:
                // The token is URL-encoded so it stays intact as the query parameter of the
                // chooser page.
                String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                String url = String.format("%s%s?token=%s", "http://motorcade.example:18080/driverh5","/car-myMotorcade/chooseCar.html",token);
                startActivityForResult(new Intent(getActivity(),WebviewActivity.class).putExtra("title","选择车队").putExtra("url",url), REQUEST_CODE_ADD_DRIVER);
              break;
            case R.id.btn_add:
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    alert("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    alert("请填写手机号");
                    return;
                }
                // Safe to take the first character because the empty check ran first. The number
                // must start with "1" and be at least 11 characters long: "1380000000" (10
                // characters) fails, "13800000000" passes, and longer numbers also pass.
                if (!et_phone.getText().toString().trim().substring(0, 1).equals("1") || et_phone.getText().toString().trim().length() < 11) {
                    alert("手机号格式错误");
                    return;
                }
                // the team label turns black only once a team has been chosen
                if (mTv_teamName.getCurrentTextColor() != Color.BLACK) {
                    alert("请选择所属车队");
                    return;
                }

                // The pattern check runs before the byte-length check, so a name that fails both
                // gets the pattern message.
                if (!Matchs.matchName(name)) {
                    alert("请输入最多12位的数字、字母、汉字或组合");
                    return;
                }
                // In GBK a Chinese character takes 2 bytes and an ASCII letter or digit takes 1.
                // For example, "张三abc" is 4 + 3 = 7 bytes and passes, while 8 Chinese characters
                // make 16 bytes and fail. If encoding throws, the add is dropped without an alert.
                try {
                    byte[] b = name.getBytes("GBK");
                    if (b.length > 14) {
                        alert("最长7个汉字，或14个字节");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                save();
                break;
        }
    }

    /**
     * save rereads the field text itself rather than using the name that was validated; the team
     * id is whatever onActivityResult last stored.
     */
    private void save() {
        mProgressDialogIndicator.onProgressStart();
        DriversWebRequest.addDriver(getContext(), et_name.getText().toString().trim(), et_phone.getText().toString().trim(), mTeamId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The alert is shown before the activity check. The progress end, the event and
                // finish happen only while the fragment is still attached.
                alert("添加成功");
                if (getActivity() != null) {
                    UmengUtils.onEvent(getActivity(), "siji_tianjia_youxiao", "添加司机成功（有效点击）");
                    mProgressDialogIndicator.onProgressEnd();
                    getActivity().finish();
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    mProgressDialogIndicator.onProgressEnd();
                }
                // Delegating to the base callback keeps its default failure handling, and its
                // return value is passed through.
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are handled in separate switches, and each switch acts only on its
        // own code.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The contacts screen returns a Serializable DriversBean under "driver".
                        // Its phone and name overwrite whatever was typed.
                        DriversBean driversBean = (DriversBean) data.getExtras().getSerializable("driver");
                        if (driversBean != null) {
                            et_phone.setText(driversBean.getPhone());
                            et_name.setText(driversBean.getName());
                        }
                    }
                }
                break;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_DRIVER:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The chooser returns a JSON string in "params". optString gives "" for a
                        // missing key, so a result without teamName leaves the label unchanged in
                        // onResume. A JSON parse error keeps the previous team values.
                        String params=data.getStringExtra("params");
                        try {
                            JSONObject jsonObject = new JSONObject(params);
                            mTeamId = jsonObject.optString("teamId");
                            mTeamName = jsonObject.optString("teamName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
        }
    }
}
