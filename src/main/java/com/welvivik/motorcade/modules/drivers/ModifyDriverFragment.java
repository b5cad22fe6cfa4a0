/*
 * Edit screen for one driver passed as the Serializable "driver" argument. The title bar shows the
 * driver's name and a delete button that calls DriversWebRequest.deleteDriver after confirmation.
 * A driver with a non-empty driverId gets locked name and phone fields and a disabled save button.
 * Otherwise save validates the input, compares it with the original driver and calls
 * DriversWebRequest.modifyDriver. The team can be changed through the same web chooser used for
 * adding, and a call button dials the entered number.
 */
package com.welvivik.motorcade.modules.drivers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.drivers.logic.DriversWebRequest;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDriverFragment extends TitlebarFragment implements View.OnClickListener {
    private EditText et_name, et_phone;
    private Button btn_call, btn_save;
    private RelativeLayout rel_team;
    private TextView tv_team;
    private DriversBean driver;
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private String teamName;
    private static final int REQUEST_CODE_MODIFY_DRIVER = 1;
    /**
     * Empty means no new team was picked; save then falls back to the driver's current team id.
     */
    private String mTeamId = "";
    private String mTeamName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "driver" key and a null value under it are treated alike: alert, then the host
        // activity is finished.
        if (getArguments() != null && getArguments().containsKey("driver")) {
            driver = (DriversBean) getArguments().getSerializable("driver");
            if (driver == null) {
                alert("数据异常");
                getActivity().finish();
            }
        } else {
            alert("数据异常");
            getActivity().finish();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView looks up the views that initData then fills, and
        // initTitleBar reads the driver set in onCreate.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_modifydriver, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            initTitleBar();
            initView();
            initData();
        }
        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().setTitle(driver.getName());
        getTitlebar().showOneRightImageButton(R.drawable.ic_delete2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button deletes. The request uses the original driver's phone
                // and team id, not the edited fields.
                new CustomDialog(getContext(), String.format("是否从车队中删除 %s 司机?", driver.getName()), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                        mProgressDialogIndicator.onProgressStart();
                        DriversWebRequest.deleteDriver(getContext(), driver.getPhone(), driver.getTeamId(), new CommonCallback<String>() {
                            @Override
                            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                alert("删除成功");
                                if (getActivity() != null) {
                                    UmengUtils.onEvent(getActivity(), "siji_xiangqing_shanchu", "司机详情内删除司机");
                                    mProgressDialogIndicator.onProgressEnd();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                                if (getActivity() != null) {
                                    mProgressDialogIndicator.onProgressEnd();
                                }
                                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                            }
                        });
                    }

                    @Override
                    public void dialogNegativeListener() {

                    }
                }).showDialog();
            }
        });
    }

    private void initView() {
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        btn_call = (Button) rootView.findViewById(R.id.btn_call);
        tv_team = (TextView) rootView.findViewById(R.id.tv_team);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        rel_team = (RelativeLayout) rootView.findViewById(R.id.rel_team);
        btn_call.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        rel_team.setOnClickListener(this);
        // A non-empty driverId marks the driver as a registered app user, so saving is switched
        // off here and the text fields are locked in initData.
        if (!TextUtils.isEmpty(driver.getDriverId())) {
            btn_save.setEnabled(false);
        }
    }

    private void initData() {
        et_name.setText(driver.getName());
        et_phone.setText(driver.getPhone());
        if (!TextUtils.isEmpty(driver.getTeamName())) {
            tv_team.setText(driver.getTeamName());
        }
        if (!TextUtils.isEmpty(driver.getDriverId())) {
            // A single-button notice; the null second label leaves only the acknowledge option.
            new CustomDialog(getContext(), String.format("用户 %s 已经注册为APP用户,不可以编辑!", driver.getName()), "我知道了", null).showDialog();
            et_name.setEnabled(false);
            et_phone.setEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_DRIVER:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String params=data.getStringExtra("params");
                        try {
                            JSONObject jsonObject = new JSONObject(params);
                            // mTeamId is stored even when empty, which makes save fall back to the
                            // driver's own team. The label changes only for a non-empty team name.
                            mTeamId = jsonObject.optString("teamId");
                            mTeamName = jsonObject.optString("teamName");
                            if (mTeamName != null && mTeamName.length() != 0) {
                                tv_team.setText(mTeamName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // For registerStatus 2 only a team change is checked, and name and phone are not
                // validated. If the chosen team id equals the current one, nothing is sent.
                if (driver.getRegisterStatus() == 2) {
                    if (TextUtils.equals(driver.getTeamId(), mTeamId)) {
                        alert("未更改");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                        alert("请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                        alert("请填写手机号");
                        return;
                    }
                    // The same phone rule as on the add screen: the number must start with "1" and
                    // be at least 11 characters.
                    if (!et_phone.getText().toString().trim().substring(0, 1).equals("1") || et_phone.getText().toString().trim().length() < 11) {
                        alert("手机号格式错误");
                        return;
                    }
                    // Unchanged means name and phone match the original, and either no team was
                    // picked or the same team was picked again. For example, untouched fields plus
                    // the chooser returning the driver's own teamId give "未更改".
                    if (TextUtils.equals(et_name.getText().toString().trim(), driver.getName()) && TextUtils.equals(et_phone.getText().toString().trim(), driver.getPhone()) && (TextUtils.equals(mTeamId, driver.getTeamId()) || TextUtils.isEmpty(mTeamId))) {
                        alert("未更改");
                        return;
                    }
                }
                save();
                break;
            case R.id.rel_team:
               // The token is URL-encoded for the query string, and the result comes back under
               // REQUEST_CODE_MODIFY_DRIVER.
               String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                String url = String.format("%s%s?token=%s", "http://motorcade.example:18080/driverh5","/car-myMotorcade/chooseCar.html",token);
                startActivityForResult(new Intent(getActivity(),WebviewActivity.class).putExtra("title","选择车队").putExtra("url",url), REQUEST_CODE_MODIFY_DRIVER);
                break;
            case R.id.btn_call:
                UmengUtils.onEvent(getActivity(), "siji_xiangqing_hujiao", "司机详情内点击呼叫司机");
                if (!et_phone.getText().toString().trim().startsWith("1") || et_phone.getText().toString().trim().length() < 11) {
                    alert("手机号格式错误");
                    return;
                }

                // %S upper-cases the argument, which leaves a digit string unchanged. ACTION_CALL
                // places the call directly, so the app needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", et_phone.getText().toString().trim())));
                startActivity(intent);
                break;
        }

    }

    /**
     * The original phone is sent alongside the new one, so the request can identify the driver
     * even when the number was edited. For example, changing 13800000000 to 13900000000 passes
     * both values.
     */
    private void save() {
        String teamId;
        if (mTeamId != null && mTeamId.length() != 0) {
            teamId = mTeamId;
        } else {
            teamId = driver.getTeamId();
        }
        mProgressDialogIndicator.onProgressStart();
        DriversWebRequest.modifyDriver(getContext(), et_name.getText().toString().trim(), driver.getPhone(), et_phone.getText().toString().trim(), teamId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                alert("修改成功");
                // The event is logged before the attachment check. The progress dialog is ended
                // and the screen closed only while the fragment is attached.
                UmengUtils.onEvent(getActivity(), "siji_xiangqing_baocun", "编辑司机后保存成功（有效点击）");

                if (getActivity() != null) {
                    mProgressDialogIndicator.onProgressEnd();
                    getActivity().finish();
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    mProgressDialogIndicator.onProgressEnd();
                }
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        });
    }
}
