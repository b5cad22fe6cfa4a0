/*
 * Lets the user edit or remove one administrator. The administrator arrives as a serialized
 * AdminBean under the "admin" argument key and is sent back through AdminWebRequest. onCreate
 * reads the bean, and onCreateView builds the title bar, views and data once. A team is picked in
 * a web page opened for a result. onActivityResult stores the chosen team id and name, which
 * onClick and save then compare and send. On success, the save and delete callbacks both close the
 * progress dialog and finish the hosting activity. When registerStatus is 2, the name field, phone
 * field and save button are disabled.
 */
package com.welvivik.motorcade.modules.admin;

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
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.admin.entity.AdminBean;
import com.welvivik.motorcade.modules.admin.logic.AdminWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAdminFragment extends TitlebarFragment implements View.OnClickListener {

    private EditText et_name;
    private EditText et_phone;
    private Button btn_call;
    private Button btn_save;
    private RelativeLayout rel_team;
    private TextView tv_team;
    /**
     * Starts empty and stays empty until the team picker returns a teamId. Both save and the
     * unchanged check read an empty value as "keep the bean's own team".
     */
    private String mTeamId ="";
    private String teamName;

    private AdminBean admin;
    /**
     * Display name of the team chosen in the picker. It is used only to update the team label.
     */
    private String mTeamName = "";
    /**
     * Cached so that onCreateView inflates and wires the views only on its first call. Later calls
     * return the same view tree with its current field contents.
     */
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;

    /**
     * Request code for the team picker. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_MODIFY_ADMIN = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rejects both a missing "admin" argument and a null bean. Either case shows an error
        // alert and finishes the hosting activity.
        if (getArguments() != null && getArguments().containsKey("admin")) {
            admin = (AdminBean) getArguments().getSerializable("admin");
            if (admin == null){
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
        // The null check keeps the indicator and the listeners from being created again when the
        // view is requested a second time.
        if (rootView==null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_modifydriver, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            // The order matters: initView must look up the views before initData writes the bean's
            // values into them.
            initTitleBar();
            initView();
            initData();
        }

        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().showOneRightImageButton(R.drawable.ic_delete2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button of this confirmation dialog sends the delete request.
                // The negative handler does nothing, so the dialog simply closes.
                new CustomDialog(getContext(), String.format("是否移除 %s 的管理员权限?", admin.getName()), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                        mProgressDialogIndicator.onProgressStart();
                        // The removal is identified by the bean's manager id, phone and team id.
                        AdminWebRequest.deleteAdmin(getContext(), admin.getManagerId(),admin.getPhone(),admin.getTeamId(), new CommonCallback<String>() {
                            @Override
                            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                alert("删除成功");
                                // Activity-dependent work runs only while the fragment is still
                                // attached, because the response can arrive after the user has
                                // left.
                                if (getActivity() != null) {
                                    UmengUtils.onEvent(getActivity(),"wode_guanliyuan_shanchu", "删除管理员成功（有效点击）");
                                    mProgressDialogIndicator.onProgressEnd();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                                if (getActivity() != null) {
                                    mProgressDialogIndicator.onProgressEnd();
                                }
                                // Passes the failure on to the base CommonCallback handling and
                                // returns its result.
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
        // A registered user (status 2) cannot be saved from this screen, so the save button starts
        // disabled.
        if (admin.getRegisterStatus()==2) {
            btn_save.setEnabled(false);
        }
    }

    private void initData() {

        et_name.setText(admin.getName());
        et_phone.setText(admin.getPhone());
        // The team label is set only when the bean has a non-empty team name; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(admin.getTeamName())){
            tv_team.setText(admin.getTeamName());
        }
        // Informs the user with a single-button dialog, then locks the name and phone fields so
        // they cannot be edited.
        if (admin.getRegisterStatus()==2){
            new CustomDialog(getContext(), String.format("用户 %s 已经注册为APP用户,不可以编辑!", admin.getName()), "我知道了", null).showDialog();
            et_name.setEnabled(false);
            et_phone.setEnabled(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the progress indicator created in onCreateView.
        mProgressDialogIndicator.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful team-picker result that carries an Intent.
        if(requestCode==REQUEST_CODE_MODIFY_ADMIN && resultCode== Activity.RESULT_OK && data!=null){
            // The "params" extra is a JSON string. optString returns "" for a missing key, so a
            // result without teamId leaves mTeamId empty, which counts as no team change. A parse
            // error is printed and keeps the previous selection.
            String params  = data.getStringExtra("params");
            try {
                JSONObject jsonObject = new JSONObject(params);
                mTeamId = jsonObject.optString("teamId");
                mTeamName = jsonObject.optString("teamName");
                // The label changes only for a non-empty team name, so an empty name keeps the
                // previous text.
                if(mTeamName != null && mTeamName.length() !=0){
                    tv_team.setText(mTeamName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in order, and the first one that fails shows an alert and returns.
            // For a registered user, only the team comparison applies.
            case R.id.btn_save:
                if (admin.getRegisterStatus()==2){
                    if (TextUtils.equals(admin.getTeamId(),mTeamId)){
                        alert("未更改");
                        return;
                    }
                }else if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    alert("请输入姓名");
                    return;
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    alert("请填写手机号");
                    return;
                }else if (!et_phone.getText().toString().trim().substring(0, 1).equals("1") || et_phone.getText().toString().trim().length() < 11) {
                    alert("手机号格式错误");
                    return;
                }
                else if (TextUtils.equals(et_name.getText().toString().trim(), admin.getName()) &&
                        TextUtils.equals(et_phone.getText().toString().trim(), admin.getPhone()) &&
                        (TextUtils.equals(mTeamId, admin.getTeamId()) || TextUtils.isEmpty(mTeamId))
                        ) {
                    // Reached when name, phone and team all match the bean. An empty mTeamId
                    // counts as the same team, because no team was picked.
                    alert("未更改");
                    return;
                } else if(!Matchs.matchName(et_name.getText().toString().trim())) {
                    alert("请输入最多12位的数字、字母、汉字或组合");
                    return;
                }
                save();
                break;
            case R.id.rel_team:
                // The logged-in user's token is URL-encoded before it goes into the picker page's
                // query string.
                String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                String url =String.format("%s%s?token=%s", "http://h5host.example:18080/driverh5","/car-myMotorcade/chooseCar.html",token);
                // Started for a result with REQUEST_CODE_MODIFY_ADMIN, so the chosen team comes
                // back through onActivityResult.
                startActivityForResult(new Intent(getActivity(), WebviewActivity.class).putExtra("title", "选择车队").
                        putExtra("url",url), REQUEST_CODE_MODIFY_ADMIN);

                break;
            case R.id.btn_call:
                // Applies the same phone rule as the save check. An invalid number shows the
                // format alert instead of dialing.
                if (et_phone.getText().toString().trim().startsWith("1") && et_phone.getText().toString().trim().length() >= 11) {
                    UmengUtils.onEvent(getActivity(),"wode_guanliyuan_hujiao", "详情内点击呼叫管理员");
                    // %S upper-cases its argument, which leaves the digits unchanged. ACTION_CALL
                    // places the call directly rather than opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", et_phone.getText().toString().trim())));
                    startActivity(intent);
                }else {
                    alert("手机号格式错误");
                }
                break;
            default:
                break;
        }
    }

    private void save() {
        // Uses the picked team id when there is one, and otherwise falls back to the bean's team.
        // For example, mTeamId "" sends admin.getTeamId().
        String teamId;
        if(mTeamId != null && mTeamId.length() != 0){
            teamId  = mTeamId;
        }else{
            teamId = admin.getTeamId();
        }
        mProgressDialogIndicator.onProgressStart();
        // Sends the trimmed edited name, the bean's stored phone, the trimmed edited phone and the
        // resolved team id.
        AdminWebRequest.modifyAdmin(getContext(), et_name.getText().toString().trim(),admin.getPhone(),
                et_phone.getText().toString().trim(),teamId,
                new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        alert("修改成功");
                        UmengUtils.onEvent(getActivity(),"wode_guanliyuan_baocun", "编辑管理员保存成功（有效点击）");
                        // Ending the progress dialog and finishing run only while the fragment is
                        // attached.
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
