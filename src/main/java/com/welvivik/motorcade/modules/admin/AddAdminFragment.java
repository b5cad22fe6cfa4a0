/*
 * Lets the user add an admin by name and phone number and bind that admin to a team, which is
 * either preset through the fragment arguments or picked on a web page. The contacts picker and
 * the team chooser both reply through onActivityResult, which fills the inputs or stores the
 * chosen team id and name; onResume then shows that name. The add button runs a chain of checks
 * that stops at the first failure with an alert, and save sends the request only when all of them
 * pass. A black team label doubles as the flag that a team has been chosen.
 */
package com.welvivik.motorcade.modules.admin;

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
import com.welvivik.motorcade.modules.admin.logic.AdminWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.drivers.PhoneContractsActivity;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdminFragment extends TitlebarFragment implements View.OnClickListener {
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RelativeLayout rel_contract;
    private EditText et_name, et_phone;
    private Button btn_add;
    /**
     * Request code for the contacts picker; onActivityResult uses it to tell that reply apart from
     * the team chooser's.
     */
    private final static int REQUEST_CODE = 101;
    private LinearLayout mRl_teamName;
    private TextView mTv_teamName;
    private final static int REQUEST_CODE_ADD_TEAM_ADMIN = 1;
    /**
     * Team id that save sends; it comes from the preset argument in initView or from the chooser
     * reply.
     */
    private String mTeamId = "";
    private String mTeamName = "";
    /**
     * Values from the fragment arguments; a non-empty mTeamName1 also marks that the screen was
     * opened for a fixed team, which changes the result set in save.
     */
    private String mTeamId1 = "";
    private String mTeamName1 = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTeamId1 = bundle.getString("teamId");
        mTeamName1 = bundle.getString("teamName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, so a later onCreateView returns the same tree with
        // its typed text instead of rebuilding it.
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
        // With a preset team the label turns black at once, which satisfies the team check in
        // onClick without opening the chooser.
        if (!(mTeamName1 == null || mTeamName1.length() == 0)) {
            mTv_teamName.setText(mTeamName1);
            mTv_teamName.setTextColor(Color.BLACK);
            mTeamId = mTeamId1;
        }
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
        mProgressDialogIndicator.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a team chosen on the web page is shown here;
        // mTeamName stays empty until then.
        if (!mTeamName.isEmpty()) {
            mTv_teamName.setText(mTeamName);
            mTv_teamName.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_contract:
                Intent intent = new Intent(getActivity(), PhoneContractsActivity.class);
                intent.putExtras(getArguments());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_teamName:
                // The user token is URL-encoded before it goes into the query string of the team
                // chooser page.
                String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                String url = String.format("%s%s?token=%s", "http://motorcade.example:18080/driverh5", "/car-myMotorcade/chooseCar.html", token);
                startActivityForResult(new Intent(getActivity(), WebviewActivity.class).putExtra("title", "选择车队").
                        putExtra("url", url), REQUEST_CODE_ADD_TEAM_ADMIN);
                break;
            case R.id.btn_add:
                String name = et_name.getText().toString().trim();
                // Checks run in order and stop at the first failure; the empty-phone check must
                // come before the prefix check, since substring(0, 1) needs at least one
                // character.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    alert("请输入姓名");
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    alert("请填写手机号");
                } else if (!(et_phone.getText().toString().trim().substring(0, 1).equals("1") && et_phone.getText().toString().trim().length() >= 11)) {
                    alert("手机号格式错误");
                } else if (mTv_teamName.getCurrentTextColor() != Color.BLACK) {
                    alert("请选择所属车队");
                } else if (!Matchs.matchName(name)) {
                    alert("请输入最多12位的数字、字母、汉字或组合");
                } else {
                    try {
                        byte[] b;
                        // GBK stores each Chinese character in two bytes and each ASCII character
                        // in one, so the 14-byte limit allows 7 Chinese characters or 14 letters;
                        // 8 Chinese characters give 16 bytes and are rejected.
                        b = name.getBytes("GBK");
                        if (b.length > 14) {
                            alert("最长7个汉字，或14个字节");
                        } else {
                            save();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void save() {
        // The progress dialog is ended in both callbacks, but only while the fragment is still
        // attached to an activity.
        mProgressDialogIndicator.onProgressStart();
        AdminWebRequest.addAdmin(getContext(), et_name.getText().toString().trim(), et_phone.getText().toString().trim(), mTeamId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                alert("添加成功");
                // The reply may arrive after the screen was closed; this check keeps the event,
                // result and finish from running without an activity.
                if (getActivity() != null) {
                    UmengUtils.onEvent(getActivity(), "wode_guanliyuan_tianjia", "添加管理员成功（有效点击）");
                    mProgressDialogIndicator.onProgressEnd();
                    // 管理员添加到车队成功
                    if (!(mTeamName1 == null || mTeamName1.length() == 0)) {
                        String info = String.format("{\"tag\":\"%s\"}", "ADD_MANAGER");
                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("params", info));
                    }
                    getActivity().finish();
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    mProgressDialogIndicator.onProgressEnd();
                }
                // Returning the parent's result leaves the default failure handling of
                // CommonCallback in place.
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                UmengUtils.onEvent(getActivity(), "wode_guanliyuan_tongxunlu", "添加时点击从通讯录添加");
                Bundle bundle = data.getExtras();
                // The contacts picker hands back a serializable DriversBean under the key driver;
                // its phone and name overwrite both inputs.
                DriversBean driver = (DriversBean) bundle
                        .getSerializable("driver");
                if (driver != null) {
                    et_phone.setText(driver.getPhone());
                    et_name.setText(driver.getName());
                }
            }
        }
        if (requestCode == REQUEST_CODE_ADD_TEAM_ADMIN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String params = data.getStringExtra("params");
                try {
                    // The chooser replies with a JSON string under params; optString yields an
                    // empty string for a missing key, and a parse error leaves the previous team
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(params);
                    mTeamId = jsonObject.optString("teamId");
                    mTeamName = jsonObject.optString("teamName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
