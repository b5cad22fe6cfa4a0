/*
 * Screen where a signed-in user changes their password. The Sure button checks both fields
 * locally, disables itself and posts old and new passwords to URLs.USER_MODIFY_USER_PWD through
 * RequestBuilder. A non-null success body becomes the stored user's token and the screen closes; a
 * failure shows the response's JSON "message". Each eye icon switches its own field between masked
 * and plain text and tracks that state in its own flag. The activity stays subscribed on the event
 * bus between onCreate and onDestroy, so a ResetPWDSuccessEvent also closes it.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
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
import com.welvivik.oknet2.RequestBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SettingPWDActivity extends BaseActivity {
    private static final String TAG = "SettingPWDActivity";

    private TextView title;
    private TextView tvAlert;
    private ImageView btBack;
    private EditText etPwdOld, etPwdNew;
    private ImageView ivPwdOld, ivPwdNew;
    private Button btSure;
    /**
     * Visibility flags for the old and new password fields; false means masked, and each eye click
     * flips the matching flag and swaps the icon.
     */
    private boolean isViewPWD = false;
    private boolean isViewPWDNew = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_layout);
        // Paired with the unregister in onDestroy, so onResetPWDSuccess is only delivered while
        // this activity exists.
        EventBusManager.register(this);
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("修改密码");
        tvAlert = (TextView) findViewById(R.id.tv_promp);
        btBack = (ImageView) findViewById(R.id.btn_back);
        btBack.setOnClickListener(OnBackClick);
        etPwdOld = (EditText) findViewById(R.id.et_pwd);
        etPwdNew = (EditText) findViewById(R.id.et_pwd_new);

        ivPwdOld = (ImageView) findViewById(R.id.iv_pwd);
        ivPwdOld.setOnClickListener(OnPWDStateChangeClick);

        ivPwdNew = (ImageView) findViewById(R.id.iv_pwd_new);
        ivPwdNew.setOnClickListener(OnPWDNewStateChangeClick);

        btSure = (Button) findViewById(R.id.btn_sure);
        btSure.setOnClickListener(OnSureClick);

        //忘记密码
        String alertText = tvAlert.getText().toString();
        // Only the "忘记密码" phrase inside the layout's prompt text is coloured; the layout text must
        // contain it, because indexOf returns -1 otherwise and setSpan rejects a negative start.
        SpannableStringBuilder style = new SpannableStringBuilder(alertText);
        int fstart = alertText.indexOf("忘记密码");
        // For example, if the phrase starts at index 10, the span covers indices 10 to 14, its
        // four characters.
        int fend = fstart + "忘记密码".length();
        style.setSpan(new ForegroundColorSpan(0xFF169ADA), fstart, fend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAlert.setText(style);
        // The listener is on the whole TextView, so tapping anywhere in the prompt opens the
        // forgot-password screen, not only the coloured phrase.
        tvAlert.setOnClickListener(OnForgetPWDClick);
    }

    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener OnForgetPWDClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This screen stays on the back stack; it is closed later by onResetPWDSuccess if a
            // ResetPWDSuccessEvent is posted.
            Intent intent = new Intent(SettingPWDActivity.this.getActivity(), ForgetPWDActivity.class);
            SettingPWDActivity.this.startActivity(intent);
        }
    };

    View.OnClickListener OnSureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is recorded on every press, even when validation then fails.
            UmengUtils.onEvent(SettingPWDActivity.this.getActivity(), "wode-3", "点击账号设置_修改密码_【确定修改】");
            final String pwdOld = etPwdOld.getText().toString();
            final String pwdNew = etPwdNew.getText().toString();
            // Checks run in order and only the first failing one is shown: empty old, empty new,
            // length, then pattern. Old "abc123" with new "12345" fails the length check, because
            // the new password has 5 characters.
            if (TextUtils.isEmpty(pwdOld)) {
                alert("请输入原密码");
            } else if (TextUtils.isEmpty(pwdNew)) {
                alert("请输入新密码");
            } else if (pwdNew.length() < 6 || pwdNew.length() > 20 || pwdOld.length() < 6 || pwdOld.length() > 20) {
                alert("请输入6-20位半角字符，建议数字、字母、符号组合");
            } else if (!Matchs.matchPassword(pwdNew) || !Matchs.matchPassword(pwdOld)) {
                alert("请输入6-20位半角字符，建议数字、字母、符号组合");
            } else {
                // With no current user the press does nothing and shows no message.
                if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                    LogUtil.i(TAG, "setting pwd");

                    String url = URLs.USER_MODIFY_USER_PWD;
                    //防止重复提交
                    SettingPWDActivity.this.btSure.setClickable(false);
                    RequestBuilder.with(SettingPWDActivity.this.getContext()).URL(url)
                            .para("oldPassword", pwdOld)
                            .para("newPassword", pwdNew)
                            .para("product", "hongyan")
                            .onSuccess(new CommonCallback<String>() {
                                @Override
                                public void onSuccess(String modifyPWDResult, CommonMessage responseMessage, String allResponseString) {
                                    LogUtil.i(TAG, "修改密码成功 ");
                                    UmengUtils.onEvent(SettingPWDActivity.this.getActivity(), "wode_zhanghaoshezhi_mima", "修改密码成功（有效点击）");
                                    // A null body leaves the token unchanged and keeps the screen
                                    // open; only the button is re-enabled.
                                    if (modifyPWDResult != null) {
                                        LogUtil.i(TAG, "修改密码成功 !=null");
                                        UserInfo userinfo = UserInfoManager.getCurrentUserBaseInfo();
                                        userinfo.setToken(modifyPWDResult);
                                        // Persists the updated user so the new token outlives this
                                        // screen.
                                        UserInfoManager.saveCurrentUser(userinfo);
                                        onModifySuccess();
                                    }
                                    SettingPWDActivity.this.btSure.setClickable(true);

                                }

                                @Override
                                public boolean onFailure(int errCode, Exception e, CommonMessage responseMessage, final String allResponseString) {
                                    LogUtil.i(TAG, "错误消息" + allResponseString);
                                    // The button and the alert are touched only inside this
                                    // Runnable, which runs on the UI thread.
                                    SettingPWDActivity.this.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            SettingPWDActivity.this.btSure.setClickable(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(allResponseString);
                                                String message = jsonObject.getString("message");
                                                alert(message);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                alert("密码修改失败");
                                            }
                                        }
                                    });

                                    return true;
                                }
                            })
                            .excute();
                }
            }
        }
    };

    /**
     * The alert is shown before finish, so the message appears as the screen closes.
     */
    private void onModifySuccess() {
        alert("密码修改成功");
        finish();
    }

    /**
     * Moving the selection to the end keeps the cursor after the text when the display switches
     * between masked and plain.
     */
    View.OnClickListener OnPWDStateChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isViewPWD) {
                isViewPWD = true;
                etPwdOld.setSelection(etPwdOld.getText().toString().length());
                etPwdOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPwdOld.setImageBitmap(BitmapFactory.decodeResource(SettingPWDActivity.this.getResources(), R.drawable.icon_openeye));
            } else {
                etPwdOld.setSelection(etPwdOld.getText().toString().length());
                etPwdOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isViewPWD = false;
                ivPwdOld.setImageBitmap(BitmapFactory.decodeResource(SettingPWDActivity.this.getResources(), R.drawable.icon_closeeye));
            }
        }
    };

    View.OnClickListener OnPWDNewStateChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isViewPWDNew) {
                etPwdNew.setSelection(etPwdNew.getText().toString().length());
                isViewPWDNew = true;
                etPwdNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPwdNew.setImageBitmap(BitmapFactory.decodeResource(SettingPWDActivity.this.getResources(), R.drawable.icon_openeye));
            } else {
                etPwdNew.setSelection(etPwdNew.getText().toString().length());
                etPwdNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isViewPWDNew = false;
                ivPwdNew.setImageBitmap(BitmapFactory.decodeResource(SettingPWDActivity.this.getResources(), R.drawable.icon_closeeye));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }


    /**
     * MAIN thread mode delivers the event on the main thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPWDSuccess(ResetPWDSuccessEvent event) {
        finish();
    }
}
