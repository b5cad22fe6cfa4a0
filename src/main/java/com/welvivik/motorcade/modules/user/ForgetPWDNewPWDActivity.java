/*
 * Last step of password recovery: it takes the account and the verified SMS code from the intent,
 * lets the user type a new password and show or hide it, and checks it locally before posting a
 * reset request. On success it shows a message, records an event and posts a ResetPWDSuccessEvent
 * on the event bus. It then logs out the current user so they must sign in again, and closes.
 * Failures show the server's "message" field or a general retry text.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.user.beans.ResetPWDSuccessEvent;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;

import org.json.JSONObject;

public class ForgetPWDNewPWDActivity extends BaseActivity {

    private static final String TAG = "ForgetPWDNewPWDActivity";
    private ImageView ivBack, ivPWD;
    private EditText etPwd;
    private Button btSure;
    private TextView tvTitle;
    /**
     * Both fields come from the "smsCode" and "account" extras set by ForgetPWDMessageActivity.
     */
    private String mSmsCode;
    private String mAccount;
    private UserInfo mUserInfo;

    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goback();
        }
    };

    View.OnClickListener OnSureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pwd = etPwd.getText().toString();
            // The checks run in order. An empty field asks for a password. A length outside 6–20
            // shows the format hint. A password of the right length that Matchs.matchPassword
            // rejects gets the same hint. For example, "abc12" has length 5 and is rejected before
            // the pattern check.
            if (TextUtils.isEmpty(pwd)) {
                alert("请输入新密码");
                return;
            } else {
                if (pwd.length() < 6 || pwd.length() > 20) {
                    alert("请输入6-20位半角字符，建议数字、字母、符号组合字");
                    return;
                } else {
                    if (!Matchs.matchPassword(pwd)) {
                        alert("请输入6-20位半角字符，建议数字、字母、符号组合字");
                        return;
                    }
                }
            }

            LogUtil.i(TAG, "resetPwd mobile ：" + mAccount);
            // The account goes in as identifier and the SMS code from the previous step as
            // verifyCode, together with the new password.
            String body = new JsonBodyBuilder()
                    .put("identifier", mAccount)
                    .put("verifyCode", mSmsCode)
                    .put("newPassword", pwd)
                    .put("product", "hongyan")
                    .build();
            String url = URLs.USER_FORGETPWD_RESETPWD;
            RequestBuilder.with(getContext())
                    .URL(url)
                    .body(body)
                    .onSuccess(new CommonCallback() {
                        @Override
                        public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {
                            LogUtil.i(TAG, "resetPwd  success");
                            resetPWDSuccess();
                        }

                        /**
                         * 失败执行逻辑
                         * @param httpCode 失败code
                         * @param exception 失败错误信息
                         * @param allResponseString 失败返回内容
                         */
                        @Override
                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                            LogUtil.i(TAG, "错误消息" + allResponseString);
                            try {
                                // An empty body shows the generic text. So does a body that is not
                                // JSON or has no "message" string, because getString throws and
                                // the catch shows it.
                                if (!TextUtils.isEmpty(allResponseString)) {
                                    String message = (new JSONObject(allResponseString)).getString("message");
                                    alert(message);
                                } else {
                                    alert("设置密码失败，请稍后重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                alert("设置密码失败，请稍后重试");
                            }
                            // Returns true rather than delegating to super.onFailure, unlike the
                            // failure handlers on the SMS screen.
                            return true;
                        }
                    })
                    .excute();
        }
    };

    /**
     * Starts false and is flipped only by OnPWDStateChangeClick.
     */
    private boolean isViewPWD = false;

    View.OnClickListener OnPWDStateChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap swaps the field between plain and masked display and switches the eye icon
            // to match the new state.
            if (!isViewPWD) {
                isViewPWD = true;
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPWD.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_openeye));
            } else {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isViewPWD = false;
                ivPWD.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_closeeye));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_new_layout);

        Intent intent = getIntent();
        mSmsCode = intent.getStringExtra("smsCode");
        mAccount = intent.getStringExtra("account");
        mUserInfo = (UserInfo) intent.getSerializableExtra("userInfo");

        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvTitle.setText("忘记密码");
        ivBack = (ImageView) findViewById(R.id.btn_back);
        ivBack.setOnClickListener(OnBackClick);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        // The confirm button uses the btn_login id from this layout.
        btSure = (Button) findViewById(R.id.btn_login);
        btSure.setOnClickListener(OnSureClick);
        ivPWD = (ImageView) findViewById(R.id.iv_pwd);
        ivPWD.setOnClickListener(OnPWDStateChangeClick);
    }

    private void goback() {
        finish();
    }

    /**
     * 设置密码成功
     */
    private void resetPWDSuccess() {
        // The alert is shown before the event is posted and the user is logged out, and finish()
        // comes last, so listeners see the reset before this screen closes.
        alert("恭喜您设置密码成功！");

        UmengUtils.onEvent(getActivity(), "dengluzhuce_wangjimima_youxiao", "最后一步修改密码成功（有效点击）");

        EventBusManager.post(new ResetPWDSuccessEvent());

        //退出账户，使账户重新登录
        UserInfoManager.logout(ForgetPWDNewPWDActivity.this);

        finish();
    }
}
